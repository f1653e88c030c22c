package com.calvotix.say2go;

import app.bridge.AccessibilityButtonHandler;
import app.bridge.PlatformHelper;

import android.accessibilityservice.AccessibilityButtonController;
import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public final class DictationAccessibilityService extends AccessibilityService {
    public final AccessibilityButtonHandler accessibilityButtonCallback;

    public static DictationAccessibilityService instance;

    {
        // The accessibility button controller exists only from API 26; below that the field stays
        // null and no callback is registered.
        this.accessibilityButtonCallback =
                Build.VERSION.SDK_INT >= 26 ? new AccessibilityButtonHandler(this) : null;
    }

    // Asks the running overlay service to refresh its notification.
    public final void refreshNotification() {
        if (FloatingOverlayService.running) {
            try {
                // Sent only while the overlay is already running, so this never starts the overlay
                // service; failures to start are ignored.
                this.startService(new Intent(this, FloatingOverlayService.class).
                        setAction("com.calvotix.say2go.REFRESH_NOTIFICATION"));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so a destroyed service is not reachable through instance.
        instance = null;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Set before the notification refresh, the mirror of onUnbind, which clears it before
        // refreshing.
        instance = this;
        if (Build.VERSION.SDK_INT >= 26 && this.accessibilityButtonCallback != null) {
            AccessibilityButtonController controller = this.getAccessibilityButtonController();
            controller.registerAccessibilityButtonCallback(PlatformHelper.
                    toAccessibilityCallback(this.accessibilityButtonCallback));
        }

        this.refreshNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        this.refreshNotification();
        return super.onUnbind(intent);

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
