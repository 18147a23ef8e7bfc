// Stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry (the Flutter engine can't be had):
// only the v1 Registrar's messenger, which the plug-in's registerWith reads.
package io.flutter.plugin.common;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();
    }
}
