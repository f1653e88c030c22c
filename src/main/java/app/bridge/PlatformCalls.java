/*
 * Static helpers that each make one Android framework call on the receiver passed in, or return a
 * new flags or builder object, mostly with fixed arguments chosen here rather than by the caller.
 */
package app.bridge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformCalls {
    public static void applyUsageFlag(ImageReader.Builder receiver) {
        receiver.setUsage(0x100L);
    }

    /**
     * The flag values here and in the other PackageManager helpers are fixed; callers cannot add
     * flags.
     */
    public static PackageManager.ApplicationInfoFlags createApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder createImageReader(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    /**
     * Uses the typed getParcelableExtra overload, which yields null when the extra is absent.
     */
    public static Object getChosenComponent(Intent receiver) {
        return receiver.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public static void doNothing() {
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence receiver) {
        receiver.awaitForever();
    }

    /**
     * Caps the reader at seven images acquired at once.
     */
    public static void applyMaxImages(ImageReader.Builder receiver) {
        receiver.setMaxImages(7);
    }

    /**
     * Passing false makes the surface start visible.
     */
    public static void applyHidden(SurfaceControl.Builder receiver) {
        receiver.setHidden(false);
    }

    public static void disableHandwriting(View receiver) {
        receiver.setAutoHandwritingEnabled(false);
    }

    /**
     * Registers the callback at priority 0, the platform's default priority.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher receiver, OnBackInvokedCallback callback) {
        receiver.registerOnBackInvokedCallback(0, callback);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlagsExtended() {
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    public static Object getNotificationExtra(Intent receiver) {
        return receiver.getParcelableExtra("notification", Notification.class);
    }

    /**
     * The PRIVATE format leaves the buffer layout to the device, so CPU code cannot read pixel
     * data from these images.
     */
    public static void applyImageFormat(ImageReader.Builder receiver) {
        receiver.setImageFormat(ImageFormat.PRIVATE);
    }
}
