// Stand-in for kotlin.Pair / androidx.core.util.Pair (first, second).
package pairs;

public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
