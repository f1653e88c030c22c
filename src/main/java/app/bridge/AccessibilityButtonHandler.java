/*
 * Forwards presses of the system accessibility button to the floating overlay. A click sends the
 * overlay service a toggle-visibility intent, but only when that service reports itself running.
 * Availability changes are accepted and ignored.
 */
package app.bridge;

import android.accessibilityservice.AccessibilityButtonController;
import android.content.Intent;

import com.calvotix.say2go.DictationAccessibilityService;
import com.calvotix.say2go.FloatingOverlayService;
import kotlin.jvm.internal.Intrinsics;


public final class AccessibilityButtonHandler extends AccessibilityButtonController.AccessibilityButtonCallback {

    /**
     * This service is the Context used to build and start the overlay intent.
     */
    public final DictationAccessibilityService service;

    public AccessibilityButtonHandler(DictationAccessibilityService dictationAccessibilityService) {
        this.service = dictationAccessibilityService;
    }

    @Override // android.accessibilityservice.AccessibilityButtonController.AccessibilityButtonCallback
    public final void onAvailabilityChanged(AccessibilityButtonController accessibilityButtonController, boolean available) {
        // Nothing is done on an availability change beyond the non-null check on the controller.
        Intrinsics.checkNotNullParameter(accessibilityButtonController, "controller");
    }

    @Override // android.accessibilityservice.AccessibilityButtonController.AccessibilityButtonCallback
    public final void onClicked(AccessibilityButtonController accessibilityButtonController) {
        Intrinsics.checkNotNullParameter(accessibilityButtonController, "controller");
        DictationAccessibilityService dictationAccessibilityService = DictationAccessibilityService.instance;
        // The static running flag is checked first, so a click never starts the overlay service
        // when it is not already running.
        if (FloatingOverlayService.running) {
            DictationAccessibilityService dictationAccessibilityService2 = this.service;
            Intent intent = new Intent(dictationAccessibilityService2, (Class<?>) FloatingOverlayService.class);
            // This action is the only data the overlay service receives with the click.
            intent.setAction("com.calvotix.say2go.TOGGLE_VISIBILITY");
            dictationAccessibilityService2.startService(intent);
        }
    }
}
