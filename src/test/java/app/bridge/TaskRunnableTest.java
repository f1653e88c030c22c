/*
 * Runs TaskRunnable across its kinds under Robolectric's main looper. The kinds cover player
 * progress polling, periodic, deferred and sync work, draining a task dispatcher with logging,
 * auto-scrolling a drop-down list, fading an animation out, pending item animations,
 * staggered-grid gaps, popup input mode and toolbar overflow. idle advances the main looper clock
 * so that posted callbacks and animations run. The fields item, state and playing back the fake
 * player, so changing them between runs changes what the tracker sees.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import androidx.appcompat.widget.*;
import androidx.recyclerview.widget.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import playback.PlayerProgressTracker;
import recycler.*;
import support.DropDownScroller;
import tasks.*;
import widgets.PopupHelper;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Fifty rows give the drop-down list enough content to scroll.
     */
    ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
            Collections.nCopies(50, "item"));
    List<String> log = new ArrayList<>();
    Object item = "a";
    int state = 2;
    boolean playing;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pollsByPlaybackState() {
        List<Long> delays = new ArrayList<>();
        // The override records each scheduled delay instead of queuing the message, and the true
        // returned by add stands in for a successful send.
        PlayerProgressTracker t = new PlayerProgressTracker(new Handler(Looper.getMainLooper()) {
            public boolean sendMessageAtTime(Message msg, long at) {
                return delays.add(at - SystemClock.uptimeMillis());
            }
        }, new media.PlaybackPlayer() {
            public Object currentItem() { return item; }
            public int playbackState() { return state; }
            public boolean isPlaying() { return playing; }
        });
        // The four runs cover state 2, then state 3 while playing with a new item, then state 3
        // paused, then state 4. They are expected to record delays of 200, 500 and 1000 ms and to
        // show item "b".
        TaskRunnable r = new TaskRunnable(1, t);
        r.run();
        state = 3;
        playing = true;
        item = "b";
        r.run();
        assertEquals("b", t.shownItem);
        playing = false;
        r.run();
        state = 4;
        r.run();
        assertEquals(List.of(200L, 500L, 1000L), delays);
    }

    @Test
    public void kinds() {
        // Kind 3 starts a task with a 100 ms period. Idling 250 ms yields three updates, which
        // fits an immediate run plus ticks at 100 and 200 ms.
        new TaskRunnable(3, new timing.PeriodicTask(new Handler(Looper.getMainLooper()), 100) {
            public void update() { log.add("u"); }
        }).run();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        new TaskRunnable(10, (work.DeferredWork) () -> log.add("w")).run();
        new TaskRunnable(11, (sync.SyncTask) () -> log.add("s")).run();
        // This ItemHolder form with kind 0 is expected to add nothing to the log.
        new TaskRunnable(new recycler.ItemHolder(), 0).run();
        assertEquals(List.of("u", "u", "u", "w", "s"), log);
    }

    @Test
    public void drainsTasks() throws Exception {
        List<Runnable> resubmitted = new ArrayList<>();
        // The override captures resubmitted runnables instead of running them, so the test decides
        // when draining resumes.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            public void execute(Runnable r) { resubmitted.add(r); }
        };
        TaskDispatcher d = new TaskDispatcher(pool);
        TaskInfo q = new TaskInfo("Q");
        d.ready.add(new RunnableTask("a", q, () -> log.add("a")));
        d.ready.add(new RunnableTask("b", q, () -> { throw new IllegalStateException(); }));
        d.ready.add(new RunnableTask("c", q, () -> log.add("c")));
        StreamHandler h = new StreamHandler() {
            // Keeps two characters of each log message as a short marker, interleaved with the
            // task output.
            public void publish(LogRecord r) { log.add(r.getMessage().substring(2, 4)); }
        };
        TaskDispatcher.logger.setLevel(Level.FINE);
        TaskDispatcher.logger.addHandler(h);
        // Task a runs and task b's exception escapes run(). The captured runnable then resumes
        // with c, giving the marker and output sequence that is asserted.
        assertThrows(IllegalStateException.class, new TaskRunnable(4, d)::run);
        resubmitted.get(0).run();
        TaskDispatcher.logger.removeHandler(h);
        assertEquals(List.of("st", "a", "fi", "st", "fa", "st", "c", "fi"), log);
    }

    @Test
    public void autoScrollsDropDownAndFadesOut() {
        MenuPopupWindow.MenuDropDownListView list = new MenuPopupWindow.MenuDropDownListView(activity);
        list.setAdapter(items);
        activity.setContentView(list);
        idle(10);
        DropDownScroller scroller = new DropDownScroller(list);
        scroller.scroller.targetVelocity = 1;
        scroller.animating = true;
        // Running before the scroller is started fails with the scroller's own message.
        assertEquals("Cannot compute scroll delta before calling start()",
                assertThrows(RuntimeException.class, new TaskRunnable(2, scroller)::run).getMessage());
        scroller.needsReset = true;
        // With needsReset set the same run succeeds, and after 300 ms of idling the list has
        // scrolled past its first row.
        new TaskRunnable(2, scroller).run();
        idle(300);
        assertTrue(list.getFirstVisiblePosition() > 0);

        AnimationHolder holder = new AnimationHolder();
        // In animation state 0 the run changes nothing.
        new TaskRunnable(5, holder).run();
        assertEquals(0, holder.animationState);
        holder.fadeAnimator.start();
        holder.animationState = 1;
        // In state 1, with the fade already started, the run moves to state 3, and 600 ms later
        // the fade value has reached 0.
        new TaskRunnable(5, holder).run();
        assertEquals(3, holder.animationState);
        idle(600);
        assertEquals(0.0f, (Float) holder.fadeAnimator.getAnimatedValue(), 0.0f);
    }

    @Test
    public void itemAnimationsGapsPopupAndOverflow() {
        RecyclerView recycler = new RecyclerView(activity);
        // With no animator, and then with an empty one, the run does nothing.
        new TaskRunnable(6, recycler).run();
        recycler.Q = new ListItemAnimator();
        new TaskRunnable(6, recycler).run();
        ((ListItemAnimator) recycler.Q).pendingRemovals.add("view");
        // A String in pendingRemovals is expected to raise ClassCastException, which shows the run
        // processes pending removals.
        assertThrows(ClassCastException.class, new TaskRunnable(6, recycler)::run);

        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(recycler, 2);
        recycler.layout(0, 0, 10, 10);
        // With equal span starts the grid run requests no layout.
        new TaskRunnable(7, grid).run();
        assertFalse(recycler.isLayoutRequested());
        grid.spanStarts[1] = 40;
        // Moving span 1's start to 40 makes the spans uneven, and the run then requests layout.
        new TaskRunnable(7, grid).run();
        assertTrue(recycler.isLayoutRequested());

        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        ListPopupWindow popup = new ListPopupWindow(anchor, items, 100);
        // Before the popup is shown, the run leaves input mode 0.
        new TaskRunnable(8, popup).run();
        assertEquals(0, popup.mPopup.getInputMethodMode());
        popup.show();
        idle(10);
        // Once the popup is shown, the run sets input mode 2.
        new TaskRunnable(8, popup).run();
        assertEquals(2, popup.mPopup.getInputMethodMode());

        Toolbar toolbar = new Toolbar();
        // A toolbar without a menu view is a no-op for kind 9.
        new TaskRunnable(9, toolbar).run();
        ActionMenuPresenter presenter = new ActionMenuPresenter();
        (toolbar.mMenuView = new ActionMenuView()).mPresenter = presenter;
        presenter.overflow = new PopupHelper(presenter.mMenuView = anchor, new TextView(activity));
        // With a presenter whose overflow helper is anchored to the attached view, the run opens
        // the overflow popup after the looper idles.
        new TaskRunnable(9, toolbar).run();
        idle(10);
        assertTrue(presenter.mOverflowPopup.isShowing());
    }
}
