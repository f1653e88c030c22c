// Stand-in for a library holder of one item value.
package recycler;

public class ItemHolder {
    public Object value;
}
