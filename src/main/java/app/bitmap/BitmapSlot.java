/*
 * Pairs a mutable bitmap with a fixed pool, and recycling hands this slot to that pool's release
 * method.
 */
package app.bitmap;

import android.graphics.Bitmap;

import slot.Slot;

public final class BitmapSlot extends Slot {
    public Bitmap bitmap;
    public final BitmapPool pool;

    public BitmapSlot(BitmapPool pool) {
        super(2);
        this.pool = pool;
    }

    @Override
    public final void recycle() {
        pool.release(this);
    }
}
