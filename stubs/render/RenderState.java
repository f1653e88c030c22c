// Stand-in for a renderer state that can be flagged for reset.
package render;

public class RenderState {
    public boolean needsReset;
}
