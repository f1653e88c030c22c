package app.bridge;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.VibratorManager;

import com.calvotix.say2go.VoiceKeyboardService;

/**
 * The vibrator and the attributes key taps vibrate with. vibrationAttributes exists only on API 33+
 * and audioAttributes only on API 26+, so both are held as Object and null below those levels.
 */
public final class HapticsHelper {
    public final Object vibrator;
    public final Object vibrationAttributes;
    public final Object audioAttributes;

    public HapticsHelper(VoiceKeyboardService service) {
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager manager = (VibratorManager) service.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            this.vibrator = manager != null ? manager.getDefaultVibrator() : null;
        } else {
            this.vibrator = service.getSystemService(Context.VIBRATOR_SERVICE);
        }
        this.vibrationAttributes = Build.VERSION.SDK_INT >= 33
                ? VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH) : null;
        this.audioAttributes = Build.VERSION.SDK_INT >= 26
                ? new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build() : null;
    }
}
