package com.calvotix.say2go;

import app.bridge.DispatchFunction;
import app.bridge.MainMethodCallHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hosts the Flutter main screen. Its engine carries two method channels: the keyboard token
 * channel, served by MainMethodCallHandler kind 0, and the overlay channel, served by kind 1, on
 * which overlay taps come back to the Dart side as onRecordStart / onRecordStop.
 */
public final class MainActivity extends FlutterActivity {
    public static final String KEYBOARD_CHANNEL = "com.calvotix.say2go/keyboard";
    public static final String OVERLAY_CHANNEL = "com.calvotix.say2go/overlay";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor(), KEYBOARD_CHANNEL).setMethodCallHandler(new MainMethodCallHandler(this, 0));
        MethodChannel overlayChannel = new MethodChannel(flutterEngine.getDartExecutor(), OVERLAY_CHANNEL);
        overlayChannel.setMethodCallHandler(new MainMethodCallHandler(this, 1));
        FloatingOverlayService.overlayCallback = new DispatchFunction(0, this, overlayChannel);
    }
}
