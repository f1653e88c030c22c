// Stand-in for a library pooled output buffer base (recycle hands it back to its owner).
package slot;

public abstract class Slot {
    public final int flags;

    protected Slot(int flags) {
        this.flags = flags;
    }

    public abstract void recycle();
}
