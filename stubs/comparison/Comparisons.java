// Stand-in for kotlin.comparisons.ComparisonsKt.compareValues under a renamed package.
package comparison;

import kotlin.comparisons.ComparisonsKt;

public final class Comparisons {
    public static int compare(boolean a, boolean b) {
        return ComparisonsKt.compareValues(a, b);
    }

    public static int compare(long a, long b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
