package app.bridge;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformWrappersTest {
    @Test
    public void eachWrapperPassesItsFixedArguments() {
        assertEquals(128L, PlatformCalls.createApplicationInfoFlags().getValue());
        assertEquals(4096L, PlatformCalls.createPackageInfoFlagsExtended().getValue());
        assertEquals(0L, PlatformCalls.createPackageInfoFlags().getValue());
        ComponentName cn = new ComponentName("p", "p.C");
        Intent i = new Intent().putExtra("android.intent.extra.CHOSEN_COMPONENT", cn);
        assertEquals(cn, PlatformCalls.getChosenComponent(i));
        assertNull(PlatformCalls.getNotificationExtra(i));
        View v = new View(RuntimeEnvironment.getApplication());
        PlatformCalls.disableHandwriting(v);
        assertFalse(v.isAutoHandwritingEnabled());
        views.InputView iv = new views.InputView(RuntimeEnvironment.getApplication());
        PlatformHelper.disableAutofill(iv);
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, iv.getImportantForAutofill());

        NotificationChannel ch = PlatformHelper.createOverlayChannel();
        PlatformHelper.describeChannel(ch);
        PlatformHelper.hideBadge(ch);
        assertEquals("say2go_overlay", ch.getId());
        assertEquals(2, ch.getImportance());
        assertEquals("Floating dictation bubble", ch.getDescription());
        assertFalse(ch.canShowBadge());
    }
}
