// Stand-in for the replay's per-view frame state (obfuscated): frames drawn, and whether the layout changed since the last one.
package q3;

public final class h_2 {
    public volatile int frames;
    public volatile boolean layoutChanged;
}
