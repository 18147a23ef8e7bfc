// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (the Flutter engine can't be had):
// no Dart VM is started; the engine only holds its DartExecutor, the messenger plug-ins register on.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
