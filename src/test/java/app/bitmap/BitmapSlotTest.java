/*
 * Recycling a slot must hand it back to its pool, where it becomes the next entry in the available
 * queue.
 */
package app.bitmap;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapSlotTest {
	@Test
	public void recycle() {
		BitmapPool pool = new BitmapPool();
		BitmapSlot slot = new BitmapSlot(pool);
		slot.recycle();
		assertSame(slot, pool.available.peek());
	}
}
