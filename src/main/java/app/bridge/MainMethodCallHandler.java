/*
 * Serves Flutter method calls for the main activity. The token branch encrypts a non-empty token
 * with AES/GCM under the key from KeyTokenStore, writes it to a temporary file under
 * KeyTokenStore.tokenLock, moves the file into place and then removes the kbd_jwt preference. The
 * other branch maps each method name to an intent sent to FloatingOverlayService, a settings
 * screen launch, a secure-settings lookup or a call on the running accessibility service instance.
 * It replies with null or a Boolean.
 */
package app.bridge;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calvotix.say2go.DictationAccessibilityService;
import com.calvotix.say2go.FloatingOverlayService;
import com.calvotix.say2go.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import javax.crypto.Cipher;

import secure.PrefsEditor;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Handles method-channel calls. Kind 0 serves the keyboard token methods, and any other kind
 * serves the overlay, accessibility and settings methods. Unknown method names are answered
 * through notImplemented().
 */
public final class MainMethodCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * A value of 0 selects the keyboard token branch, and any other value selects the overlay and
     * settings branch.
     */
    public final int kind;
    /**
     * Serves as the Context for token storage and for starting services and activities.
     */
    public final MainActivity activity;

    public MainMethodCallHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    /**
     * On every path that returns normally, methodResult is completed once, through success, error
     * or notImplemented.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result methodResult) {
        boolean enabled;
        switch (this.kind) {
            case 0: {
                Context context = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                boolean areEqual = Intrinsics.areEqual(method, "setKeyboardToken");
                MethodChannel.Result resultCallback = methodResult;
                if (areEqual) {
                    // A missing or empty token clears the stored token instead of being encrypted.
                    String token = (String) call.argument("token");
                    Intrinsics.checkNotNullParameter(context, "ctx");
                    if (token == null || token.length() == 0) {
                        KeyTokenStore.clearStoredToken(context);
                    } else {
                        try {
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // GCM picks a new IV on each init, so the IV has
                            // to be saved next to the ciphertext to decrypt later.
                            cipher.init(Cipher.ENCRYPT_MODE, KeyTokenStore.getOrCreateSecretKey());
                            // The IV is read after init because init is what generates it.
                            byte[] iv = cipher.getIV();
                            // The token text is encrypted as its UTF-8 bytes.
                            byte[] bytes = token.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            byte[] encrypted = cipher.doFinal(bytes);
                            // layout: IV length, IV, ciphertext
                            byte[] payload = new byte[iv.length + 1 + encrypted.length];
                            // The single leading byte holds the IV length, which a reader uses to
                            // split the IV from the ciphertext. For example, a 12-byte IV and 20
                            // encrypted bytes give a 33-byte payload with 12 in byte 0.
                            payload[0] = (byte) iv.length;
                            System.arraycopy(iv, 0, payload, 1, iv.length);
                            System.arraycopy(encrypted, 0, payload, iv.length + 1, encrypted.length);
                            File file = new File(context.getApplicationContext().getFilesDir(), "say2go_kbd_token.bin");
                            // The temporary file sits in the same directory as the target, so the
                            // rename stays within one directory.
                            File tempFile = new File(file.getParentFile(), "say2go_kbd_token.bin.tmp");
                            // Holding tokenLock keeps any other code that uses this lock from
                            // interleaving with the write to the temporary or target file.
                            synchronized (KeyTokenStore.tokenLock) {
                                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                                try {
                                    fileOutputStream.write(payload);
                                    fileOutputStream.flush();
                                } catch (Throwable e) {
                                    // The stream and the exception go to CloseableKt.closeFinally before
                                    // rethrowing. The close below runs only after a successful
                                    // write.
                                    CloseableKt.closeFinally(fileOutputStream, e);
                                    throw e;
                                }
                                // The stream is closed before the rename so the whole payload is
                                // in the file when it moves.
                                fileOutputStream.close();
                                if (!tempFile.renameTo(file)) {
                                    // If the rename fails, FilesKt.copyTo is called with the temp file
                                    // and the target, and the temp file is deleted afterwards.
                                    FilesKt.copyTo(tempFile, file, true, 8192);
                                    tempFile.delete();
                                }
                            }
                            // The kbd_jwt preference is removed only after the encrypted file is
                            // in place, because any earlier exception jumps straight to the catch.
                            PrefsEditor edit = KeyTokenStore.getPreferences(context).edit();
                            edit.remove("kbd_jwt");
                            edit.apply();
                        } catch (Exception ignored) {
                        }
                    }
                    // Success is reported even when encryption or writing failed, because those
                    // exceptions are swallowed above.
                    resultCallback.success(null);
                    return;
                }
                if (Intrinsics.areEqual(method, "clearKeyboardToken")) {
                    // An explicit clear uses the same clearStoredToken call as an empty token.
                    KeyTokenStore.clearStoredToken(context);
                    resultCallback.success(null);
                    return;
                }
                // Any other method name under kind 0 goes to notImplemented().
                resultCallback.notImplemented();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                // A null method name falls through to notImplemented() below.
                if (method != null) {
                    switch (method) {
                        case "deliverTranscript": {
                            // A missing text argument is sent on as an empty string.
                            String text = (String) call.argument("text");
                            if (text == null) {
                                text = "";
                            }
                            Intent intent = new Intent(mainActivity, FloatingOverlayService.class);
                            intent.setAction("com.calvotix.say2go.TRANSCRIPT_RESULT");
                            intent.putExtra("transcript", text);
                            // Exceptions from startService are not caught here, so they would
                            // leave onMethodCall before any Result is sent.
                            mainActivity.startService(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "startOverlay": {
                            // Without overlay permission the call fails with PERMISSION_DENIED and
                            // the service is not started.
                            if (!Settings.canDrawOverlays(mainActivity)) {
                                methodResult.error("PERMISSION_DENIED", "SYSTEM_ALERT_WINDOW not granted", null);
                                return;
                            }
                            Intent intent = new Intent(mainActivity, FloatingOverlayService.class);
                            // From API 26 the start goes through
                            // PlatformHelper.startOverlayService, and earlier releases use plain
                            // startService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                PlatformHelper.startOverlayService(mainActivity, intent);
                            } else {
                                mainActivity.startService(intent);
                            }
                            methodResult.success(null);
                            return;
                        }
                        case "openAccessibilitySettings": {
                            // The action string is the value of
                            // Settings.ACTION_ACCESSIBILITY_SETTINGS.
                            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                            // The settings screens launched here start in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "isVoiceKeyboardEnabled": {
                            // The setting holds colon-separated input method ids of the form
                            // package/class. An entry counts when it starts with this package name
                            // plus "/". A null setting means false.
                            String enabledMethods = Settings.Secure.getString(mainActivity.getContentResolver(), "enabled_input_methods");
                            enabled = false;
                            if (enabledMethods != null) {
                                // Splitting with limit 0 keeps every colon-separated entry. An
                                // empty setting yields one empty entry, which never matches.
                                List entries = StringsKt.split(enabledMethods, new String[]{":"}, false, 0);
                                if (!entries.isEmpty()) {
                                    Iterator iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        if (StringsKt.startsWith((String) iterator.next(), mainActivity.getPackageName() + "/", false)) {
                                            enabled = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            methodResult.success(Boolean.valueOf(enabled));
                            return;
                        }
                        case "openOverlayPermissionSettings": {
                            // The package URI opens the overlay permission page for this app
                            // rather than the general list.
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "updatePreviewText": {
                            String text = (String) call.argument("text");
                            if (text == null) {
                                text = "";
                            }
                            Intent intent = new Intent(mainActivity, FloatingOverlayService.class);
                            intent.setAction("com.calvotix.say2go.PREVIEW_UPDATE");
                            // The text travels in the preview_text extra under the PREVIEW_UPDATE
                            // action.
                            intent.putExtra("preview_text", text);
                            mainActivity.startService(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "openInputMethodSettings": {
                            Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "stopOverlay": {
                            Intent intent = new Intent(mainActivity, FloatingOverlayService.class);
                            // Stopping also goes through startService, with a STOP_OVERLAY action,
                            // rather than through stopService.
                            intent.setAction("com.calvotix.say2go.STOP_OVERLAY");
                            mainActivity.startService(intent);
                            methodResult.success(null);
                            return;
                        }
                        case "isAccessibilityEnabled": {
                            // The expected id is package/fully-qualified service class. Each
                            // colon-separated entry is compared with it through StringsKt.equals.
                            String serviceId = mainActivity.getPackageName() + "/" + DictationAccessibilityService.class.getName();
                            String enabledServices = Settings.Secure.getString(mainActivity.getContentResolver(), "enabled_accessibility_services");
                            enabled = false;
                            if (enabledServices != null) {
                                List entries = StringsKt.split(enabledServices, new String[]{":"}, false, 0);
                                if (!entries.isEmpty()) {
                                    Iterator iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        // The third argument makes this comparison ignore case.
                                        if (StringsKt.equals((String) iterator.next(), serviceId, true)) {
                                            enabled = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            methodResult.success(Boolean.valueOf(enabled));
                            return;
                        }
                        case "isOverlayPermissionGranted": {
                            // Reports the current overlay permission as a Boolean without
                            // prompting the user.
                            methodResult.success(Boolean.valueOf(Settings.canDrawOverlays(mainActivity)));
                            return;
                        }
                        case "isOverlayRunning": {
                            // The static running value is passed to the result as it is.
                            methodResult.success(FloatingOverlayService.running);
                            return;
                        }
                        case "pauseAccessibility": {
                            AccessibilityService accessibilityService = DictationAccessibilityService.instance;
                            // Replies true only when a service instance exists and disableSelf was
                            // called on it, and false when the instance is null.
                            boolean paused = accessibilityService != null;
                            if (accessibilityService != null) {
                                accessibilityService.disableSelf();
                            }
                            methodResult.success(Boolean.valueOf(paused));
                            return;
                        }
                        default:
                            break;
                    }
                }
                // Reached for a null method name and for any name not matched above.
                methodResult.notImplemented();
                return;
            }
        }
    }
}
