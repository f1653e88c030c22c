// Stand-in for kotlin.collections.MapsKt.mapOf under its obfuscated name.
package h4;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class t_2 {
    public static Map W(g4.e_2 pair) {
        return MapsKt.mapOf(pair.pair);
    }

    public static Map X(g4.e_2... pairs) {
        kotlin.Pair[] real = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = pairs[i].pair;
        }
        return MapsKt.mapOf(real);
    }
}
