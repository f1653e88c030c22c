/*
 * Builds the key rows of a VoiceKeyboardService and turns touches on them into input. rebuildKeys
 * reads the keyboard's inputState, lays out one horizontal row per key list, and gives each key
 * view its own pressed-pointer set and repeat flag through attachTouch. The companion functions
 * run on press and release: they give haptic and scale feedback, then commit text, key events or
 * state changes through the current input connection, rebuilding the rows after a state change.
 * setRecording and stopPulse share the two mic pulse animators, and restoreScale leaves the mic
 * alone while those animators are set.
 */
package app.bridge

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationAttributes
import android.os.Vibrator
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.calvotix.say2go.VoiceKeyboardService
import kotlin.jvm.internal.Ref

/**
 * Builds and manages the keyboard view hierarchy.
 */
class KeyboardViewBuilder(
    val service: VoiceKeyboardService,
    val systemServices: HapticsHelper,
    val keyboard: VoiceKeyboardService
) {

    /**
     * These views are lateinit, so they must be assigned before rebuildKeys or other code touching
     * them runs, or the access throws; setRecording and stopPulse check micBtn first.
     */
    lateinit var rootLayout: LinearLayout
    @JvmField var toolbarRow: LinearLayout? = null
    @JvmField var statusText: TextView? = null
    lateinit var keyRowsContainer: LinearLayout
    @JvmField var modeLabel: TextView? = null
    lateinit var micBtn: FrameLayout
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both animators are non-null only while the mic pulse runs: setRecording(true) sets them,
     * stopPulse clears them, and restoreScale reads pulseScaleX to tell the cases apart.
     */
    private var pulseScaleX: ObjectAnimator? = null
    private var pulseScaleY: ObjectAnimator? = null

    // --- Touch handling ---
    fun attachTouch(view: View, key: KeyModel) {
        // Each key view gets its own pointer-id set, repeat flag and touch holder, so presses on
        // one key never count towards another; the slop is 24 dp in pixels, 66 px at density 2.75.
        val pressed = HashSet<Int>()
        val repeating = Ref.BooleanRef()
        val touchState = Ref.ObjectRef<Any?>()
        val slopPx = dpToPx(24)

        view.setOnTouchListener(KeyTouchListener(pressed, repeating, key, touchState, this, slopPx, view))
    }

    fun roundedBackground(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.cornerRadius = dpToPx(12).toFloat()
        return drawable
    }

    /**
     * Smoothly scale a view back to normal. If it is the mic while it is
     * pulsing, leave its scale to the pulse animation.
     */
    fun restoreScale(view: View) {
        // A non-null pulseScaleX means the pulse is still running, and animating scale here would
        // fight it.
        if (view === micBtn && pulseScaleX != null) return
        view.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(120)
            .setInterpolator(OvershootInterpolator(2.2f))
            .start()
    }

    companion object {
        /** Start a pulse animation on a given property of the mic button. */
        @JvmStatic
        fun startPulse(viewFactory: KeyboardViewBuilder, property: String): ObjectAnimator {
            // Scales between 0.9 and 1.12 for 650 ms each way, reversing forever, so one full
            // in-and-out beat takes 1300 ms; it stops only when stopPulse cancels it.
            return ObjectAnimator.ofFloat(viewFactory.micBtn, property, 0.9f, 1.12f).apply {
                duration = 650
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }

        /**
         * Acts only when repeating is set and no pointer is still down: it removes the pending
         * task from the delay handler and clears it. A second call finds repeating false and does
         * nothing.
         */
        @JvmStatic
        fun cancelRepeat(repeating: Ref.BooleanRef, pressed: HashSet<Int>, viewFactory: KeyboardViewBuilder) {
            if (repeating.element && (pressed.isEmpty())) {
                val ks = viewFactory.keyboard
                ks.pendingTask?.let { ks.delayHandler.removeCallbacks(it) }
                ks.pendingTask = null
                repeating.element = false
            }
        }

        /**
         * Records the pointer id, fires a tap haptic and shrinks the view to 0.9 scale over 60 ms;
         * onKeyUp restores the scale once the set is empty again.
         */
        @JvmStatic
        fun onPressDown(pressed: HashSet<Int>, viewFactory: KeyboardViewBuilder, id: Int, view: View) {
            pressed.add(id)
            val vibrator = viewFactory.systemServices.vibrator as Vibrator?
            if (vibrator != null && vibrator.hasVibrator()) {
                // Any vibration failure is swallowed, so the scale feedback below still runs.
                try {
                    val effect = PlatformHelper.tapVibration()
                    val sdk = Build.VERSION.SDK_INT
                    // On API 33+ with non-null vibration attributes, those are used. Otherwise API
                    // 26+ passes the audio attributes, so API 33 with null attributes takes that
                    // path. Older devices get a plain 22 ms vibration.
                    val vibrationAttributes = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        viewFactory.systemServices.vibrationAttributes as VibrationAttributes?
                    } else {
                        null
                    }
                    if (vibrationAttributes != null) {
                        vibrator.vibrate(effect, vibrationAttributes)
                    } else if (sdk >= Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(effect, viewFactory.systemServices.audioAttributes as AudioAttributes?)
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(22)
                    }
                } catch (_: Exception) {}
            }
            view.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(60)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        /**
         * Order matters: the id is removed and the scale restored first, then long-press releases
         * of backspace and globe return early, then an unrecorded id returns, and only then is the
         * key's action dispatched.
         */
        @JvmStatic
        fun onKeyUp(
            pressed: HashSet<Int>, viewFactory: KeyboardViewBuilder, key: KeyModel,
            repeating: Ref.BooleanRef, view: View, id: Int, v: View
        ) {
            val ks = viewFactory.keyboard
            // remove returns false when the id was not recorded, for example on a second release
            // of the same pointer, and that blocks a duplicate action further down.
            val wasPressed = pressed.remove(id)
            val allUp = pressed.isEmpty()
            if (allUp) viewFactory.restoreScale(v)

            // Backspace: stop repeating only when all fingers are up
            if (key.action == KeyType.BACKSPACE && repeating.element) {
                if (allUp) cancelRepeat(repeating, pressed, viewFactory)
                // Returning here keeps the release that ends a backspace repeat from deleting one
                // more character through the BACKSPACE branch below.
                return
            }
            // GLOBE long-press: only reset state, do NOT dispatch the input
            // method picker (the action was already fired inside the long-press handler).
            if (key.action == KeyType.GLOBE && repeating.element) {
                repeating.element = false
                return
            }
            if (!wasPressed) return

            // The mic is handled before the input connection is fetched, so dictation can start
            // even when currentInputConnection is null; it starts only while the view is enabled.
            if (key.action == KeyType.MIC) {
                if (view.isEnabled) ks.startDictation()
                return
            }
            val ic = ks.currentInputConnection ?: return
            when (key.action) {
                KeyType.TEXT -> {
                    ic.commitText(key.output, 1)
                    val st = ks.inputState
                    // Only a shifted, non-numeric state is replaced after a commit; in numeric
                    // mode, or when unshifted, text is committed without a rebuild.
                    if (!st.numeric && st.shifted) {
                        ks.inputState = KeyboardState.copy(st, false, false, false, false, 11)
                        ks.viewFactory.rebuildKeys()
                    }
                }
                KeyType.SHIFT -> {
                    val st = ks.inputState
                    // In numeric mode the negated symbols flag is passed, otherwise the negated
                    // shifted flag; either way the rows are rebuilt so the new labels show.
                    ks.inputState = if (st.numeric) {
                        KeyboardState.copy(st, false, !st.symbols, false, false, 13)
                    } else {
                        KeyboardState.copy(st, false, false, !st.shifted, false, 11)
                    }
                    ks.viewFactory.rebuildKeys()
                }
                KeyType.BACKSPACE -> {
                    // A single delete happens only when no task is pending, so a release while a
                    // delayed task is still scheduled deletes nothing.
                    if (ks.pendingTask == null) {
                        ic.deleteSurroundingText(1, 0)
                    }
                }
                KeyType.SPACE -> {
                    ic.commitText(" ", 1)
                }
                KeyType.ENTER -> {
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                    ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                }
                KeyType.MODE -> {
                    val st = ks.inputState
                    ks.inputState = KeyboardState.copy(st, !st.numeric, false, false, false, 12)
                    ks.viewFactory.rebuildKeys()
                    ks.viewFactory.updateModeLabel()
                }
                KeyType.MIC -> ks.startDictation()
                KeyType.GLOBE -> {
                    // Stop dictation first, then switch back to the previous
                    // keyboard or fall back to the input method picker.
                    if (ks.inputState.listening) ks.stopDictation()
                    var switched = false
                    // switchToPreviousInputMethod needs API 28. Below that, or when it returns
                    // false or throws, the system input method picker is shown instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try { switched = ks.switchToPreviousInputMethod() } catch (_: Exception) {}
                    }
                    if (!switched) {
                        val cm = ks.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        cm.showInputMethodPicker()
                    }
                }
            }
        }
    }

    /**
     * The weight value is converted from dp into the view's fixed pixel width, so 40 gives 110 px
     * at density 2.75, with 3 dp margins on each side.
     */
    fun createKeyView(label: String, weight: Int, key: KeyModel, color: Int): TextView {
        val tv = TextView(service).apply {
            text = label
            setTextColor(color)
            textSize = 15f
            gravity = Gravity.CENTER
            background = roundedBackground(Colors.dividerColor)
            isClickable = true
            isFocusable = false
            layoutParams = LinearLayout.LayoutParams(dpToPx(weight), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                marginStart = dpToPx(3); marginEnd = dpToPx(3)
            }
        }
        attachTouch(tv, key)
        return tv
    }

    /**
     * Rebuilds every row from keyboard.inputState, discarding the old views and their touch state;
     * the release handlers call it after each state change.
     */
    fun rebuildKeys() {
        val container = keyRowsContainer
        container.removeAllViews()
        val st = keyboard.inputState

        // Rows for the current mode
        val topRow = KeyConstants.topRow
        val shifted = st.shifted
        val numeric = st.numeric
        val symbols = st.symbols

        @Suppress("UNCHECKED_CAST")
        val resolved: List<List<String>> = when {
            numeric && symbols -> KeyConstants.symbolRows
            numeric -> KeyConstants.numericRows
            else -> KeyConstants.letterRows
        } as List<List<String>>

        val allRows = buildList {
            if (!numeric) {
                add(topRow.map { KeyConstants.makeKey(it, false, false) })
            }
            for ((ri, row) in resolved.withIndex()) {
                val keys = row.map { KeyConstants.makeKey(it, shifted, numeric) }.toMutableList()
                // Only the last row gets a shift-type key in front, labelled 123, =\< or ⇧ by
                // mode, plus the trailing key at its end.
                if (ri == resolved.lastIndex) {
                    keys.add(0, if (numeric && symbols) KeyModel("123", null, KeyType.SHIFT, 46, 2)
                    else if (numeric) KeyModel("=\\<", null, KeyType.SHIFT, 46, 2)
                    else KeyModel("⇧", null, KeyType.SHIFT, 46, 2))
                    keys.add(KeyConstants.trailingKey)
                }
                add(keys)
            }
        }

        for (row in allRows) {
            val rowParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(46)
            ).apply { bottomMargin = dpToPx(4) }
            val rowLayout = LinearLayout(service).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = rowParams
                setPadding(dpToPx(2), 0, dpToPx(2), 0)
            }

            for (key in row) {
                val tv = TextView(service).apply {
                    text = key.label
                    setTextColor(
                        when (key.action) {
                            // The shift label is accented only while shifted in letter mode;
                            // numeric shift keys stay white.
                            KeyType.SHIFT -> if (!numeric && shifted) Colors.accentColor else Colors.white
                            else -> Colors.white
                        }
                    )
                    textSize = if (key.modifier) 17f else 16f
                    gravity = Gravity.CENTER
                    background = roundedBackground(if (key.modifier) Colors.dividerColor else Colors.borderColor)
                    isClickable = true
                    isFocusable = false
                    // A key with positive widthDp gets that fixed width and weight 0. Otherwise
                    // its width is 0 and its weight shares the leftover row space, so weights 1
                    // and 2 split it one third to two thirds.
                    layoutParams = LinearLayout.LayoutParams(
                        if (key.widthDp > 0) dpToPx(key.widthDp) else 0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        if (key.widthDp > 0) 0f else key.weight
                    ).apply {
                        marginStart = dpToPx(3)
                        marginEnd = dpToPx(3)
                    }
                }
                attachTouch(tv, key)
                rowLayout.addView(tv)
            }
            container.addView(rowLayout)
        }
    }

    fun updateModeLabel() {
        modeLabel?.text = if (keyboard.inputState.numeric) "ABC" else "?123"
    }

    fun setStatusText(text: String) {
        statusText?.text = text
    }

    /**
     * Recolours the mic, toolbar and status text for the recording state and starts or stops the
     * pulse; each part is skipped while its view is unset.
     */
    fun setRecording(recording: Boolean) {
        if (::micBtn.isInitialized) {
            micBtn.background = roundedBackground(if (recording) Colors.accentPressedColor else Colors.accentColor)
        }
        toolbarRow?.setBackgroundColor(if (recording) Colors.darkAccentBackground else Colors.darkSurface)
        statusText?.setTextColor(if (recording) Color.WHITE else Colors.lightGray)

        if (recording) {
            // Any running pulse is cancelled first so two animator pairs never fight over the mic
            // scale. Without a mic yet there is nothing to pulse.
            stopPulse()
            if (::micBtn.isInitialized) {
                pulseScaleX = startPulse(this, "scaleX")
                pulseScaleY = startPulse(this, "scaleY")
            }
        } else {
            stopPulse()
        }
    }

    /**
     * Cancelling leaves the mic at whatever scale the pulse had reached, such as 1.05, so it is
     * reset to 1; clearing the fields lets restoreScale animate the mic again.
     */
    fun stopPulse() {
        pulseScaleX?.cancel()
        pulseScaleY?.cancel()
        pulseScaleX = null
        pulseScaleY = null
        if (::micBtn.isInitialized) {
            micBtn.scaleX = 1f
            micBtn.scaleY = 1f
        }
    }

    /**
     * The converted value is truncated toward zero, so 3 dp at density 2.75 gives 8.25, which
     * becomes 8 px.
     */
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), service.resources.displayMetrics).toInt()
}
