package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;
import androidx.appcompat.widget.b_2;
import fonts.CallbackHolder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widgets.PopupHelper;
import widgets.TextStyler;

@RunWith(RobolectricTestRunner.class)
public class VoiceDispatchTaskUiTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void opensOverflowOnlyWithWindowToken() {
        b_2 presenter = new b_2();
        PopupHelper popup = new PopupHelper(presenter.t = new TextView(activity), new TextView(activity));
        presenter.G = this;
        new VoiceDispatchTask(2, popup, presenter).run();
        assertFalse(popup.isShowing());
        assertNull(presenter.G);
        activity.setContentView(presenter.t);
        new VoiceDispatchTask(2, popup, presenter).run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.E);
    }

    @Test
    public void appliesAndHandsTypeface() {
        TextStyler styler = new TextStyler();
        styler.view = new TextView(activity);
        new VoiceDispatchTask(3, new WeakReference<>(styler), Typeface.MONOSPACE).run();
        assertNull(styler.typeface);
        styler.fontPending = true;
        new VoiceDispatchTask(3, new WeakReference<>(styler), Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, styler.view.getTypeface());
        assertSame(Typeface.MONOSPACE, styler.typeface);
        new VoiceDispatchTask(3, new WeakReference<>(null), Typeface.SERIF).run();

        CallbackHolder holder = new CallbackHolder();
        new VoiceDispatchTask(4, holder, Typeface.SERIF).run();
        ArrayList<Typeface> got = new ArrayList<>();
        holder.callback = got::add;
        new VoiceDispatchTask(4, holder, Typeface.SERIF).run();
        assertEquals(Typeface.SERIF, got.get(0));
    }
}
