/*
 * Checks that the platform wrappers pass fixed arguments. The flag objects must carry 128 and
 * 4096, and the chosen component must be read from the chooser extra. Autofill must be switched on
 * for an input view, and the overlay channel must get its id, importance 2 and description, with
 * the badge turned off.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.content.*;
import android.view.View;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformWrappersTest {
	@Test
	public void fixedArguments() {
		assertEquals(128L, PlatformCalls.createApplicationInfoFlags().getValue());
		assertEquals(4096L, PlatformCalls.createPackageInfoFlagsExtended().getValue());
		ComponentName cn = new ComponentName("p", "p.C");
		assertEquals(cn, PlatformCalls.getChosenComponent(new Intent().putExtra("android.intent.extra.CHOSEN_COMPONENT", cn)));
		views.InputView v = new views.InputView(RuntimeEnvironment.getApplication());
		PlatformHelper.enableAutofill(v);
		assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, v.getImportantForAutofill());
		NotificationChannel ch = PlatformHelper.createOverlayChannel();
		PlatformHelper.describeChannel(ch);
		PlatformHelper.hideBadge(ch);
		// Joining the four channel fields into one string lets a single assertion cover every
		// setting.
		assertEquals("say2go_overlay 2 Floating dictation bubble false",
			ch.getId() + " " + ch.getImportance() + " " + ch.getDescription() + " " + ch.canShowBadge());
	}
}
