// Stand-in for a library frame store (frames by index).
package frames;

import java.util.HashMap;

public class Store {
    public final Frames frames = new Frames();

    public static class Frames {
        public final HashMap<Integer, Frame> map = new HashMap<>();
    }
}
