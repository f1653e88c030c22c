package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import androidx.appcompat.widget.*;
import androidx.recyclerview.widget.*;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import recycler.*;
import support.DropDownScroller;
import widgets.PopupHelper;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableUiTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
            Collections.nCopies(50, "item"));

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
        assertEquals("Cannot compute scroll delta before calling start()",
                assertThrows(RuntimeException.class, new TaskRunnable(2, scroller)::run).getMessage());
        scroller.needsReset = true;
        new TaskRunnable(2, scroller).run();
        idle(300);
        assertTrue(list.getFirstVisiblePosition() > 0);

        AnimationHolder holder = new AnimationHolder();
        new TaskRunnable(5, holder).run();
        assertEquals(0, holder.animationState);
        holder.fadeAnimator.start();
        holder.animationState = 1;
        new TaskRunnable(5, holder).run();
        assertEquals(3, holder.animationState);
        idle(600);
        assertEquals(0.0f, (Float) holder.fadeAnimator.getAnimatedValue(), 0.0f);
    }

    @Test
    public void itemAnimationsGapsPopupAndOverflow() {
        RecyclerView recycler = new RecyclerView(activity);
        new TaskRunnable(6, recycler).run();
        recycler.Q = new ListItemAnimator();
        new TaskRunnable(6, recycler).run();
        ((ListItemAnimator) recycler.Q).pendingRemovals.add("view");
        assertThrows(ClassCastException.class, new TaskRunnable(6, recycler)::run);

        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(recycler, 2);
        recycler.layout(0, 0, 10, 10);
        new TaskRunnable(7, grid).run();
        assertFalse(recycler.isLayoutRequested());
        grid.spanStarts[1] = 40;
        new TaskRunnable(7, grid).run();
        assertTrue(recycler.isLayoutRequested());

        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        f_2 popup = new f_2(anchor, items, 100);
        new TaskRunnable(8, popup).run();
        assertEquals(0, popup.I.getInputMethodMode());
        popup.a();
        idle(10);
        new TaskRunnable(8, popup).run();
        assertEquals(2, popup.I.getInputMethodMode());

        Toolbar toolbar = new Toolbar();
        new TaskRunnable(9, toolbar).run();
        b_2 presenter = new b_2();
        (toolbar.n = new ActionMenuView()).F = presenter;
        presenter.overflow = new PopupHelper(presenter.t = anchor, new TextView(activity));
        new TaskRunnable(9, toolbar).run();
        idle(10);
        assertTrue(presenter.E.isShowing());
    }
}
