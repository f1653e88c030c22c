// Stand-in for io.flutter.embedding.engine.FlutterEngine (no Dart VM runs here; only the messenger).
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/** The engine an activity hosts; it carries the method channels' messenger. */
public final class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
