/*
 * Hands the engine's Dart messenger to the object returned by
 * HairuyiFlutterCommNative.getInstance(), through either the attach callback or the static
 * registrar entry point.
 */
package com.bratedex.hairuyi_flutter_comm

import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry

class HairuyiFlutterCommPlugin : FlutterPlugin {
    /**
     * Nothing registered in onAttachedToEngine is undone here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        HairuyiFlutterCommNative.getInstance()
            .registerWith(flutterPluginBinding.flutterEngine.dartExecutor)
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // Registrar path: passes registrar.messenger() to the same registerWith call that the
            // attach callback uses.
            HairuyiFlutterCommNative.getInstance().registerWith(registrar.messenger())
        }
    }
}
