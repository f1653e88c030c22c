// Stand-in for RecyclerView.ItemAnimator.
package recycler;

public class ItemAnimationBase {
}
