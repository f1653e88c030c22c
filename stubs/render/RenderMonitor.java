// Stand-in for a render timer: elapsed time and the owner whose state it flags.
package render;

public class RenderMonitor {
    /** The monitored owner; its state is a RenderState. */
    public static class Owner {
        public Object state;
    }

    public final Owner owner;
    public long elapsedMs;

    public RenderMonitor(Owner owner) {
        this.owner = owner;
    }
}
