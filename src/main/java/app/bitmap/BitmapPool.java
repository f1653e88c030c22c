package app.bitmap;

import java.util.ArrayDeque;

/**
 * Keeps recycled bitmap slots for reuse.
 */
public final class BitmapPool {
    public final ArrayDeque<BitmapSlot> available = new ArrayDeque<>();

    public synchronized void release(BitmapSlot slot) {
        available.push(slot);
    }
}
