/*
 * Covers VoiceDispatchTask kinds. These drain a task queue whose own task fails, open an action
 * menu overflow popup only once the anchor has a window token, apply a font to a weakly held
 * styler, hand a typeface to a callback holder once one is set, and pass a value to a consumer.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;
import dispatch.TaskQueue;
import fonts.CallbackHolder;
import java.lang.ref.WeakReference;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widgets.PopupHelper;
import widgets.TextStyler;
import java.util.function.Consumer;
import androidx.appcompat.widget.ActionMenuPresenter;

@RunWith(RobolectricTestRunner.class)
public class VoiceDispatchTaskTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Object> log = new ArrayList<>();

    @Test
    public void kinds() {
        // The scheduler always asks for dispatch and records the runnable instead of running it,
        // so a rescheduled drain shows up in the log.
        TaskQueue q = new TaskQueue(new scheduling.Scheduler() {
            public boolean needsDispatch() { return true; }
            public void dispatch(TaskQueue queue, Runnable r) { log.add(r); }
        });
        for (int i = 0; i < 20; i++) q.queue.add(() -> log.add("t"));
        // The failure goes to the current thread's uncaught handler, which logs it, and the
        // handler is cleared right after the run.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> log.add(e));
        RuntimeException boom = new RuntimeException();
        VoiceDispatchTask w = new VoiceDispatchTask(1, (Runnable) () -> { throw boom; }, q);
        w.run();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // The log should open with the failure, hold queued task output, and end with the task
        // itself handed back to the scheduler at index 16, while 4 of the 20 tasks are still
        // queued.
        assertSame(boom, log.get(0));
        assertSame(w, log.get(16));
        assertEquals(List.of(17, 4), List.of(log.size(), q.queue.size()));
        // Kind 9 passes the value to the consumer.
        new VoiceDispatchTask(9, (Consumer) log::add, "v").run();
        assertEquals("v", log.get(17));
    }

    @Test
    public void opensOverflowOnlyWithWindowToken() {
        ActionMenuPresenter presenter = new ActionMenuPresenter();
        PopupHelper popup = new PopupHelper(presenter.mMenuView = new TextView(activity), new TextView(activity));
        presenter.mPostedOpenRunnable = this;
        // Without a window token the posted-open runnable is cleared but no popup shows.
        new VoiceDispatchTask(2, popup, presenter).run();
        assertFalse(popup.isShowing());
        assertNull(presenter.mPostedOpenRunnable);
        activity.setContentView(presenter.mMenuView);
        // After the anchor is attached, the popup shows and becomes the presenter's overflow
        // popup.
        new VoiceDispatchTask(2, popup, presenter).run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.mOverflowPopup);
    }

    @Test
    public void appliesAndHandsTypeface() {
        TextStyler styler = new TextStyler();
        styler.view = new TextView(activity);
        // While no font is pending, the typeface is ignored.
        new VoiceDispatchTask(3, new WeakReference<>(styler), Typeface.MONOSPACE).run();
        assertNull(styler.typeface);
        styler.fontPending = true;
        // Once a font is pending, the typeface is applied to the view and stored on the styler.
        new VoiceDispatchTask(3, new WeakReference<>(styler), Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, styler.view.getTypeface());
        assertSame(Typeface.MONOSPACE, styler.typeface);
        // A cleared reference must not make the run fail.
        new VoiceDispatchTask(3, new WeakReference<>(null), Typeface.SERIF).run();

        CallbackHolder holder = new CallbackHolder();
        // With no callback set, the typeface is dropped.
        new VoiceDispatchTask(4, holder, Typeface.SERIF).run();
        ArrayList<Typeface> got = new ArrayList<>();
        holder.callback = got::add;
        // After a callback is set, the next run delivers the typeface to it.
        new VoiceDispatchTask(4, holder, Typeface.SERIF).run();
        assertEquals(Typeface.SERIF, got.get(0));
    }
}
