/*
 * Runs one of several small jobs chosen by kind: a repeating backspace on the current input
 * connection, a runner that drains a task queue, opening an overflow menu popup, applying a loaded
 * typeface to a text view, handing a typeface to a callback, or passing arg to a Consumer. The
 * constructors store target and arg as untyped objects, and run() casts them to the types its
 * branch expects, so kind and the object types must match or a ClassCastException follows. Kinds 0
 * and 1 reschedule this same instance, so their state carries over between runs: the repeat
 * counter in arg, or the current task in target.
 */
package app.bridge;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.calvotix.say2go.VoiceKeyboardService;

import context.EmptyContext;

import dispatch.TaskQueue;

import fonts.CallbackHolder;

import java.lang.ref.WeakReference;

import scheduling.Failures;
import scheduling.Scheduler;

import typeface.TypefaceCallback;

import widgets.PopupHelper;
import widgets.TextStyler;
import java.util.function.Consumer;
import kotlin.jvm.internal.Ref;
import kotlin.text.CharsKt;
import androidx.appcompat.widget.ActionMenuPresenter;

public final class VoiceDispatchTask implements Runnable {
    /**
     * Selects the branch of run(); 0 to 4 have their own cases, and any other value treats target
     * as a Consumer of arg.
     */
    public final int kind;

    public final Object arg;

    /**
     * Not final because kind 1 replaces it with each next task taken from the queue, so a later
     * dispatch resumes with that task.
     */
    public Object target;

    public VoiceDispatchTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Takes arg first and kind third, and fills the same three fields as the other constructor.
     */
    public VoiceDispatchTask(Object arg, Object target, int kind, boolean reserved) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The same IntRef stays in arg across reposts, so each run sees the count left by
                // the previous one.
                Ref.IntRef state = (Ref.IntRef) arg;
                VoiceKeyboardService service = (VoiceKeyboardService) target;
                Handler handler = service.delayHandler;
                // With no input connection the branch returns without reposting, which is the only
                // way the repeat chain ends inside this method.
                InputConnection connection = service.getCurrentInputConnection();
                if (connection != null) {
                    // after 15 repeats, delete a whole word per step
                    if (++state.element > 15) {
                        // Reads at most 50 characters before the cursor, so a longer run of text
                        // without spaces is removed over several word steps.
                        CharSequence textBeforeCursor = connection.getTextBeforeCursor(50, 0);
                        CharSequence trimmed = "";
                        String before;
                        if (textBeforeCursor == null || (before = textBeforeCursor.toString()) == null) {
                            before = "";
                        }
                        // Walks back from the end past whitespace; trimmed becomes the text up to
                        // and including the last non-whitespace character, and stays empty when
                        // the text is empty or all whitespace.
                        int index = before.length() - 1;
                        if (index >= 0) {
                            while (true) {
                                int previous = index - 1;
                                if (!CharsKt.isWhitespace(before.charAt(index))) {
                                    trimmed = before.subSequence(0, index + 1);
                                    break;
                                }
                                if (previous < 0) {
                                    break;
                                }
                                index = previous;
                            }
                        }
                        String word = trimmed.toString();
                        int spaceIndex = word.lastIndexOf(' ');
                        int length = word.length();
                        // Deletes from the last space to the end, so one step takes one word. For
                        // example, "hello world" has length 11 and its space at 5, so 6 characters
                        // go. With no space, the whole trimmed text goes.
                        if (spaceIndex >= 0) {
                            length -= spaceIndex;
                        }
                        // An empty trimmed text gives length 0, so nothing is deleted, but the
                        // task still reposts.
                        if (length > 0) {
                            connection.deleteSurroundingText(length, 0);
                        }
                        // Word steps repeat every 300 ms for as long as the chain runs.
                        handler.postDelayed(this, 300L);
                        return;
                    } else {
                        // Single-character steps: after the increment, repeats 1 to 7 wait 80 ms
                        // and repeats 8 to 15 wait 40 ms, so deletion speeds up before it switches
                        // to whole words.
                        connection.deleteSurroundingText(1, 0);
                        handler.postDelayed(this, (state.element < 8) ? 80L : 40L);
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                // Runs target, then keeps pulling tasks from the queue within the same call; an
                // exception from a task goes to Failures.handle, so it does not stop the loop.
                TaskQueue queue = (TaskQueue) arg;
                Scheduler scheduler = queue.scheduler;
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) target).run();
                    } catch (Throwable th) {
                        Failures.handle(EmptyContext.INSTANCE, th);
                    }
                    Runnable next = queue.nextTask();
                    if (next != null) {
                        target = next;
                        // After 16 chained tasks, each further task first asks the scheduler
                        // whether it needsDispatch. If it does, this instance is handed back with
                        // the next task already in target, and the call returns. For example, with
                        // 20 queued tasks and needsDispatch true, the first call runs 16 tasks and
                        // dispatches with the 17th in target.
                        int incremented = count + 1;
                        if (incremented < 16) {
                            count = incremented;
                        } else if (!scheduler.needsDispatch()) {
                            count = incremented;
                        } else {
                            scheduler.dispatch(queue, this);
                            return;
                        }
                    } else {
                        // An empty queue ends the run, and nothing is rescheduled.
                        return;
                    }
                }
            }
            case 2: {
                PopupHelper popup = (PopupHelper) target;
                ActionMenuPresenter presenter = (ActionMenuPresenter) arg;
                View menuView = presenter.mMenuView;
                // Nothing is shown while the view has no window token. mPostedOpenRunnable is cleared in every case.
                if (menuView != null && menuView.getWindowToken() != null) {
                    if (!popup.isShowing()) {
                        // A popup without an anchor is neither shown nor recorded in
                        // mOverflowPopup.
                        if (popup.anchor != null) {
                            popup.showPopup(0, 0, false, false);
                            presenter.mOverflowPopup = popup;
                        }
                    } else {
                        // A popup that is already showing is only recorded.
                        presenter.mOverflowPopup = popup;
                    }
                }
                presenter.mPostedOpenRunnable = null;
                return;
            }
            case 3: {
                // target holds the styler weakly, so a styler that has been collected is skipped
                // instead of being kept alive by this pending task.
                TextStyler styler = (TextStyler) ((WeakReference) target).get();
                if (styler != null) {
                    Typeface typeface = (Typeface) arg;
                    // The typeface is applied only while fontPending is set on the styler;
                    // otherwise it is dropped.
                    if (styler.fontPending) {
                        styler.view.setTypeface(typeface);
                        styler.typeface = typeface;
                    }
                }
                return;
            }
            case 4: {
                CallbackHolder holder = (CallbackHolder) target;
                Typeface typeface = (Typeface) arg;
                // With no callback set, the typeface is dropped.
                TypefaceCallback callback = (TypefaceCallback) holder.callback;
                if (callback != null) {
                    callback.onTypeface(typeface);
                    return;
                }
                return;
            }
            default:
                ((Consumer) target).accept(arg);
                return;
        }
    }
}
