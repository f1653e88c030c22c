/*
 * Input method that pairs a small on-screen keyboard with voice dictation. onCreateInputView
 * builds the views through a KeyboardViewBuilder, and onStartInputView resets inputState for each
 * new field, flagging password fields where the mic is disabled. startDictation works as a toggle:
 * it stops a listening session, or else loads the stored sign-in token, checks its expiry and
 * starts a DictationSession whose callback carries the current sessionId. onFinishInput and
 * onDestroy cancel pendingTask and stop any active session, onStartInputView stops a session left
 * listening, and updateMicState returns the UI to idle.
 */
package com.calvotix.say2go;

import dictation.SessionCallback;

import net.ResponseCallback;

import app.bridge.Colors;
import app.bridge.DictationSession;
import app.bridge.HapticsHelper;
import app.bridge.KeyConstants;
import app.bridge.KeyModel;
import app.bridge.KeyType;
import app.bridge.KeyTokenStore;
import app.bridge.KeyboardState;
import app.bridge.KeyboardViewBuilder;
import app.bridge.VoiceDispatchTask;
import app.bridge.VoiceStopTask;
import app.bridge.WindowInsetsPaddingListener;

import okhttp3.Request;

import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.internal.connection.RealCall;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class VoiceKeyboardService extends InputMethodService {
    public static final int DEFAULT_MODE = 0;

    public HapticsHelper haptics = null;

    public KeyboardViewBuilder viewFactory = null;

    /**
     * Replaced with a fresh KeyboardState for each field in onStartInputView and through
     * KeyboardState.copy elsewhere. Its listening, passwordField and numeric flags drive mic and
     * mode behaviour.
     */
    public KeyboardState inputState = new KeyboardState(31, false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The session most recently started; any earlier one is stopped before it is replaced.
     */
    public DictationSession dictationSession;
    /**
     * Incremented for every new session and passed to that session's SessionCallback. It is
     * volatile, so a read from another thread sees the latest number.
     */
    public volatile int sessionId = 0;
    /**
     * Reset to false each time composing text is finished here.
     */
    public boolean composing;

    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnable queued on delayHandler. It is removed from the queue and cleared in onFinishInput
     * and onDestroy, so it cannot run after input ends there.
     */
    public VoiceDispatchTask pendingTask = null;

    public final void postStatusUpdate() {
        // Posting to a Handler on the main looper lets this be called from any thread while the
        // task itself runs on the UI thread.
        VoiceStopTask task = new VoiceStopTask(this, 0);
        mainHandler.post(task);
    }

    public final void updateMicState() {
        // Copies the state with all four boolean arguments false, the same call startDictation
        // makes with true as the fourth argument, then turns the recording visuals off.
        this.inputState = KeyboardState.copy(this.inputState, false, false, false,
                false, 23);
        KeyboardViewBuilder viewFactory = this.viewFactory;
        TextView statusView;
        viewFactory.setRecording(false);
        // A password field keeps the notice that the mic is unavailable instead of showing the
        // normal prompt.
        if (this.inputState.passwordField) {
            viewFactory = this.viewFactory;
            statusView = viewFactory.statusText;
            if (statusView != null) {
                statusView.setText("Mic off in password fields");
            }
        } else {
            viewFactory = this.viewFactory;
            viewFactory.setStatusText("Tap mic to dictate");
        }
    }

    public final void stopDictation() {
        // Errors from stopping are swallowed. The status still switches to "Finishing…", and
        // inputState is not changed here.
        try {
            DictationSession session = this.dictationSession;
            if (session != null) {
                session.stop();
            }
        } catch (Exception ignored) {}

        this.viewFactory.setStatusText("Finishing…");
    }

    public final void startDictation() {
        KeyboardViewBuilder viewFactory;
        TextView statusView;
        // A tap while listening only stops the session.
        if (this.inputState.listening) {
            this.stopDictation();
            return;
        }

        // Password fields never start dictation; the notice appears only when the status view
        // exists.
        if (this.inputState.passwordField) {
            viewFactory = this.viewFactory;
            statusView = viewFactory.statusText;
            if (statusView != null) {
                statusView.setText("Mic off in password fields");
                return;
            }
            return;
        }

        Object tokenLock = KeyTokenStore.tokenLock;
        byte[] jwtBytes = null;
        String jwt = null;
        // The read happens under KeyTokenStore.tokenLock. The encrypted file takes precedence, and
        // preferences are consulted only when the file is absent, so a file that fails to read
        // leaves the token missing.
        synchronized (tokenLock) {
            File file = new File(this.getApplicationContext().getFilesDir(), "say2go_kbd_token.bin");
            if (file.exists()) {
                try {
                    jwtBytes = FilesKt.readBytes(file);
                } catch (Exception ex) {
                    jwtBytes = null;
                }
            } else {
                try {
                    String stored = KeyTokenStore.getPreferences(this).getString("kbd_jwt", null);
                    if (stored != null && stored.length() > 0) {
                        jwt = stored;
                    } else {
                        jwt = null;
                    }
                } catch (Exception ex) {
                    jwt = null;
                }
            }
        }

        // Token file layout: [iv length][iv][AES-GCM ciphertext].
        if (jwtBytes != null) {
            try {
                if (jwtBytes.length >= 2) {
                    // The first byte is the IV length, read unsigned (0–255). E.g. a first byte of
                    // 12 takes bytes 1–12 as the IV and everything from byte 13 as ciphertext. The
                    // length check guarantees at least one ciphertext byte.
                    int ivLen = jwtBytes[0] & 255;
                    if (ivLen > 0 && jwtBytes.length >= ivLen + 2) {
                        int ivStart = 1;
                        int ivEnd = ivLen + 1;
                        byte[] iv = ArraysKt.copyOfRange(jwtBytes, ivStart, ivEnd);
                        byte[] cipherBytes = ArraysKt.copyOfRange(jwtBytes, ivEnd, jwtBytes.length);
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        SecretKey key = KeyTokenStore.getOrCreateSecretKey();
                        // Decrypts with a 128-bit tag; a wrong key, a tampered file
                        // or a ciphertext shorter than the tag throws and leaves jwt null.
                        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                        byte[] plainBytes = cipher.doFinal(cipherBytes);
                        jwt = new String(plainBytes, Charsets.UTF_8);
                    }
                }
            } catch (Exception ex) {
                // A decryption failure leaves jwt null, with no fallback to preferences.
                jwt = null;
            }
        }

        // A token whose "exp" claim lies in the past is treated as missing.
        boolean tokenValid = false;
        tokenCheck: {
            if (jwt != null && jwt.length() != 0) {
                // Only the payload segment is examined. A token without a dot skips the check and
                // counts as valid.
                List parts = StringsKt.split(jwt, new String[]{"."}, false, 0);
                if (parts.size() >= 2) {
                    try {
                        // JWT base64url.
                        byte[] payloadBytes = Base64.decode((String) parts.get(1), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                        String payload = new String(payloadBytes, Charsets.UTF_8);
                        // A missing or non-positive exp means no expiry. E.g. exp 1000 against a
                        // current time of 2000 seconds is expired, while exp equal to now still
                        // passes.
                        long exp = (new JSONObject(payload)).optLong("exp", 0L);
                        if (exp > 0L) {
                            long now = System.currentTimeMillis() / 1000L;
                            if (exp < now) {
                                break tokenCheck;
                            }
                        }
                    } catch (Exception ex) {
                        // An undecodable payload or non-JSON text marks the token invalid.
                        break tokenCheck;
                    }
                }

                tokenValid = true;
            }
        }

        // A missing or expired token only updates the status text; no session is started.
        if (!tokenValid) {
            viewFactory = this.viewFactory;
            statusView = viewFactory.statusText;
            if (statusView != null) {
                statusView.setText("Open Say2Go & sign in to dictate");
            }
        } else {
            try {
                InputConnection ic = this.getCurrentInputConnection();
                if (ic != null) {
                    // Commits any pending composition before a new session begins writing.
                    ic.finishComposingText();
                }

                this.composing = false;
                // The old session is stopped before the id is bumped and a new session is created.
                // If start throws, dictationSession still refers to the stopped old session and
                // the catch resets the UI.
                DictationSession previousSession = this.dictationSession;
                if (previousSession != null) {
                    previousSession.stop();
                }

                ++this.sessionId;
                int currentSessionId = this.sessionId;
                DictationSession session = new DictationSession(new SessionCallback(currentSessionId, this));
                session.start(jwt);
                this.dictationSession = session;
                // State and visuals switch to recording only after start returns without throwing.
                this.inputState = KeyboardState.copy(this.inputState, false, false, false,
                        true, 23);
                viewFactory = this.viewFactory;
                viewFactory.setRecording(true);
                viewFactory = this.viewFactory;
                statusView = viewFactory.statusText;
                if (statusView != null) {
                    statusView.setText("Connecting…");
                }
            } catch (Exception ex) {
                // updateMicState runs before the error text is written, so its idle prompt is
                // overwritten by the retry message.
                this.updateMicState();
                viewFactory = this.viewFactory;
                statusView = viewFactory.statusText;
                if (statusView != null) {
                    statusView.setText("Error starting mic — tap to retry");
                }
            }

        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Makes the whole window frame touchable, not only the content area.
        outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_FRAME;
    }

    @Override
    public View onCreateInputView() {
        int textColor;
        this.haptics = new HapticsHelper(this);
        KeyboardViewBuilder newViewFactory = new KeyboardViewBuilder(this, haptics, this);

        this.viewFactory = newViewFactory;
        KeyboardViewBuilder builder = this.viewFactory;

        // Builds three stacked sections into the builder's root: a toolbar holding the status
        // text, the key rows, and a bottom row of mic and control keys. Each piece is stored on
        // the builder, where later code such as the micBtn and statusText handling in
        // onStartInputView reaches it.
        LinearLayout newRootLayout = new LinearLayout(this);
        newRootLayout.setOrientation(LinearLayout.VERTICAL);
        newRootLayout.setBackgroundColor(Colors.darkBackground);
        newRootLayout.setPadding(0, builder.dpToPx(4), 0, builder.dpToPx(10));
        builder.rootLayout = newRootLayout;
        ViewGroup rootForToolbar = builder.getRootLayout();

        LinearLayout newToolbarRow = new LinearLayout(this);
        newToolbarRow.setOrientation(LinearLayout.HORIZONTAL);
        newToolbarRow.setGravity(Gravity.CENTER_VERTICAL);
        newToolbarRow.setPadding(builder.dpToPx(14), builder.dpToPx(6), builder.dpToPx(14),
                builder.dpToPx(6));
        int surface = Colors.darkSurface;
        newToolbarRow.setBackgroundColor(surface);
        newToolbarRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.dpToPx(38)));
        builder.toolbarRow = newToolbarRow;
        TextView newStatusText = new TextView(this);
        newStatusText.setText("Tap mic to dictate");
        textColor = Colors.lightGray;
        newStatusText.setTextColor(textColor);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text follows the user's font scale.
        newStatusText.setTextSize(2, 13.0F);
        newStatusText.setEllipsize(TextUtils.TruncateAt.END);
        newStatusText.setMaxLines(1);
        // Zero width with weight 1 lets the status text take the remaining toolbar width and
        // ellipsize at its end.
        newStatusText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));

        builder.statusText = newStatusText;
        builder.toolbarRow.addView(newStatusText);
        rootForToolbar.addView(builder.toolbarRow);

        ViewGroup rootForKeys = builder.getRootLayout();
        LinearLayout newKeyRowsContainer = new LinearLayout(this);
        newKeyRowsContainer.setOrientation(LinearLayout.VERTICAL);
        newKeyRowsContainer.setPadding(builder.dpToPx(4), builder.dpToPx(6), builder.dpToPx(4),
                builder.dpToPx(2));
        newKeyRowsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.keyRowsContainer = newKeyRowsContainer;
        builder.rebuildKeys();
        rootForKeys.addView(builder.keyRowsContainer);

        ViewGroup rootForBottomRow = builder.getRootLayout();
        LinearLayout bottomRow = new LinearLayout(this);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        bottomRow.setBackgroundColor(surface);
        bottomRow.setPadding(builder.dpToPx(3), builder.dpToPx(4), builder.dpToPx(3),
                builder.dpToPx(4));
        bottomRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.dpToPx(52)));
        FrameLayout newMicBtn = new FrameLayout(this);
        LinearLayout.LayoutParams micBtnParams = new LinearLayout.LayoutParams(builder.dpToPx(48), LinearLayout.LayoutParams.MATCH_PARENT);
        micBtnParams.setMarginStart(builder.dpToPx(3));
        micBtnParams.setMarginEnd(builder.dpToPx(3));
        newMicBtn.setLayoutParams(micBtnParams);
        newMicBtn.setBackground(builder.roundedBackground(Colors.accentColor));
        newMicBtn.setClickable(true);
        newMicBtn.setContentDescription("Dictate");
        builder.micBtn = newMicBtn;
        ImageView micIcon = new ImageView(this);
        micIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        micIcon.setColorFilter(Color.WHITE);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(builder.dpToPx(22), builder.dpToPx(22), Gravity.CENTER);
        micIcon.setLayoutParams(iconParams);
        builder.micBtn.addView(micIcon);
        KeyModel micKey = new KeyModel("mic", null, KeyType.MIC, 0, 58);

        builder.attachTouch(builder.micBtn, micKey);
        bottomRow.addView(builder.micBtn);
        KeyModel switchKey = KeyConstants.switchKeyboard;
        View switchView = builder.createKeyView(switchKey.label, 50, switchKey, Colors.white);
        switchView.setContentDescription("Switch keyboard");
        bottomRow.addView(switchView);
        String modeText;
        // The mode key reads "ABC" while numeric and "?123" otherwise.
        if (this.inputState.numeric) {
            modeText = "ABC";
        } else {
            modeText = "?123";
        }

        TextView modeView = builder.createKeyView(modeText, 50, new KeyModel("mode", null, KeyType.MODE, 0, 58), Colors.
                 white);
        builder.modeLabel = modeView;
        bottomRow.addView(modeView);
        View commaView = builder.createKeyView(",", 40, new KeyModel(",", null, KeyType.TEXT, 0, 58), Colors.
                 white);
        bottomRow.addView(commaView);
        TextView spaceKey = new TextView(this);
        spaceKey.setText("space");
        spaceKey.setTextColor(textColor);
        spaceKey.setTextSize(2, 12.0F);
        spaceKey.setGravity(Gravity.CENTER);
        spaceKey.setBackground(builder.roundedBackground(Colors.borderColor));
        spaceKey.setClickable(true);
        spaceKey.setFocusable(false);
        // Width 0, height MATCH_PARENT (-1) and weight 1 let the space bar absorb all the width
        // the fixed-size keys leave.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        spaceParams.setMarginStart(builder.dpToPx(3));
        spaceParams.setMarginEnd(builder.dpToPx(3));
        spaceKey.setLayoutParams(spaceParams);
        KeyModel spaceModel = new KeyModel("space", " ", KeyType.SPACE, 0, 56);

        builder.attachTouch(spaceKey, spaceModel);
        bottomRow.addView(spaceKey);
        View periodView = builder.createKeyView(".", 40, new KeyModel(".", null, KeyType.TEXT, 0, 58), Colors.
                 white);
        bottomRow.addView(periodView);
        View enterView = builder.createKeyView("↵", 52, new KeyModel("↵", null, KeyType.ENTER, 0, 58), Colors.
                 white);
        bottomRow.addView(enterView);
        rootForBottomRow.addView(bottomRow);
        View inputView = builder.getRootLayout();
        inputView.setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener(this));
        // Requests an immediate inset dispatch so the listener runs once when the view is created,
        // not only on a later inset change.
        inputView.requestApplyInsets();

        return inputView;
    }

    @Override
    public boolean isFullscreenMode() {
        // Never switches to the fullscreen extract-text mode, even in landscape.
        return false;
    }

    @Override
    public void onDestroy() {
        // Cleanup order: drop the delayed task, stop the pulse, then stop and release the session.
        // Stop errors are ignored, so super.onDestroy always runs.
        Runnable pending = this.pendingTask;
        if (pending != null) {
            this.delayHandler.removeCallbacks(pending);
        }

        this.pendingTask = null;
        KeyboardViewBuilder factory = this.viewFactory;
        if (factory != null) {
            factory.stopPulse();
        }

        try {
            DictationSession session = this.dictationSession;
            if (session != null) {
                session.stop();
            }
        } catch (Exception ignored) {}

        this.dictationSession = null;
        super.onDestroy();
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        // Keeps the keyboard view shown even when a hardware keyboard is attached, where the
        // default would hide it.
        return true;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        Runnable pending = this.pendingTask;
        if (pending != null) {
            delayHandler.removeCallbacks(pending);
        }
        this.pendingTask = null;
        // Teardown happens only while listening. Composing text is committed so a half-dictated
        // phrase is not left as composing text in the old field.
        if (this.inputState.listening) {
            try {
                DictationSession session = this.dictationSession;
                if (session != null) {
                    session.stop();
                }
            } catch (Exception ignored) {}

            if (this.composing) {
                try {
                    InputConnection ic = this.getCurrentInputConnection();
                    if (ic != null) {
                        ic.finishComposingText();
                    }
                } catch (Exception ignored) {}
                this.composing = false;
            }
            this.updateMicState();
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        // Ping the speech backend's health endpoint at most once every 30 seconds.
        long now = System.currentTimeMillis();
        AtomicLong lastHealthCheck = DictationSession.lastHealthCheck;
        long last = lastHealthCheck.get();
        // compareAndSet lets only one caller claim each 30-second window. E.g. with last 0, a call
        // at 45000 passes and stores 45000; a call at 60000 is skipped, and one at 75000 fires
        // again.
        if (now - last >= 30000L && lastHealthCheck.compareAndSet(last, now)) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(System.getProperty("say2go.healthUrl", "https://speech-backend.example/health"));
            Request request = requestBuilder.build();
            // The request is enqueued on the shared client and its response goes to the
            // ResponseCallback; nothing here waits for it.
            new RealCall(DictationSession.httpClient.client, request, false).enqueue(new ResponseCallback(4));
        }

        // A session left running from the previous field is stopped before the state is reset for
        // the new one.
        if (this.inputState.listening) {
            this.stopDictation();
        }

        // A null attribute is treated as inputType 0, which is neither the text nor the number
        // class and so never a password. E.g. inputType 129 splits into class 1 (text) and
        // variation 128, a password.
        int inputType = attribute != null ? attribute.inputType : 0;
        int inputCls = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        boolean isPassword = false;

        // Text password variations (128, 144, 224) and numeric password (16).
        switch (inputCls) {
            case InputType.TYPE_CLASS_TEXT:
                if (variation == 128 || variation == 144 || variation == 224) {
                    isPassword = true;
                }
                break;
            case InputType.TYPE_CLASS_NUMBER:
                if (variation == 16) {
                    isPassword = true;
                }
                break;
        }

        // Fresh state for each field; only the password flag comes from the editor.
        this.inputState = new KeyboardState(15, isPassword);

        KeyboardViewBuilder factory = this.viewFactory;
        // Without a built view only the state is reset.
        if (factory == null) {
            return;
        }

        factory.rebuildKeys();
        factory.updateModeLabel();
        factory.restoreScale(factory.micBtn);
        factory.setRecording(false);

        View micBtn = factory.micBtn;
        if (micBtn != null) {
            // Password fields disable the mic and dim it to 30% opacity, and the content
            // description states why.
            micBtn.setEnabled(!isPassword);
            micBtn.setAlpha(!isPassword ? 1.0F : 0.3F);
            micBtn.setContentDescription(!isPassword ? "Dictate" : "Mic off in password fields");
        }

        if (!isPassword) {
            factory.setStatusText("Tap mic to dictate");
        } else if (factory.statusText != null) {
            factory.statusText.setText("Mic off in password fields");
        }
    }
}
