/*
 * Gathers thin static wrappers around single platform calls used for the overlay notification
 * channel, autofill, accessibility callbacks, audio focus, vibration, color space and locale
 * ranges. Each wrapper holds no state and returns or applies exactly what its one call does.
 */
package app.bridge;

import android.accessibilityservice.AccessibilityButtonController;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.view.View;

import com.calvotix.say2go.MainActivity;

import java.util.Locale;

import views.InputView;

public abstract class PlatformHelper {

    public static final void describeChannel(NotificationChannel notificationChannel) {
        // This sets the user-visible description of the notification channel.
        notificationChannel.setDescription("Floating dictation bubble");
    }

    public static final void enableAutofill(InputView view) {
        // Autofill serves the view's text fields.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * This is an unchecked cast, so an object of any other type throws ClassCastException.
     */
    public static final AccessibilityButtonController.AccessibilityButtonCallback toAccessibilityCallback(Object obj) {
        return (AccessibilityButtonController.AccessibilityButtonCallback) obj;
    }

    public static final void startOverlayService(MainActivity mainActivity, Intent intent) {
        // A service started this way must call startForeground soon after, as Android requires for
        // foreground-service starts.
        mainActivity.startForegroundService(intent);
    }

    // Intentionally empty.
    public static final void noOp() {
    }

    // Intentionally empty.
    public static final void skip() {
    }

    public static final NotificationChannel createOverlayChannel() {
        // The channel uses low importance, so its notifications make no sound.
        return new NotificationChannel("say2go_overlay", "Voicepad Overlay", NotificationManager.IMPORTANCE_LOW);
    }

    public static final ColorSpace srgbColorSpace() {
        // This returns the platform's shared sRGB instance.
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static final AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static final AudioFocusRequest.Builder copyFocusRequestBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static final VibrationEffect tapVibration() {
        // This is a single 22 ms pulse at amplitude 220 on Android's 1 to 255 scale.
        return VibrationEffect.createOneShot(22L, 220);
    }

    public static final Locale.LanguageRange languageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static final void hideBadge(NotificationChannel notificationChannel) {
        // No launcher badge is shown for this channel.
        notificationChannel.setShowBadge(false);
    }

    public static final void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest request) {
        // The request passed here must be the same one used to gain focus for the release to apply
        // to it.
        audioManager.abandonAudioFocusRequest(request);
    }
}
