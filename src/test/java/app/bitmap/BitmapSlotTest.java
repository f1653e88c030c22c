package app.bitmap;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapSlotTest {
    @Test
    public void recycleReturnsSlotToItsPool() {
        BitmapPool pool = new BitmapPool();
        BitmapSlot slot = new BitmapSlot(pool);
        slot.recycle();
        assertSame(slot, pool.available.peek());
    }
}
