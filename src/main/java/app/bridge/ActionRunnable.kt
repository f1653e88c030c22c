/*
 * Runs one of two deferred key actions after setting the caller's shared flag to true: type 0
 * posts a VoiceDispatchTask on the keyboard's delay handler, and any other type opens the system
 * input method picker.
 */
package app.bridge

import android.content.Context
import android.view.inputmethod.InputMethodManager
import kotlin.jvm.internal.Ref

class ActionRunnable(
    private val state: Ref.BooleanRef,
    private val viewFactory: KeyboardViewBuilder,
    private val actionType: Int,
) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> {
                state.element = true
                val ks = viewFactory.keyboard
                val at = Ref.IntRef()
                val task = VoiceDispatchTask(0, ks, at)
                // Recording the task as pendingTask lets cancelRepeat remove it from the handler
                // later.
                ks.pendingTask = task
                ks.delayHandler.post(task)
            }
            else -> {
                state.element = true
                val ks = viewFactory.keyboard
                val cm = ks.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                cm.showInputMethodPicker()
            }
        }
    }
}
