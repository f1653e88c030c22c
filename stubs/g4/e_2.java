// Stand-in for kotlin.Pair under its obfuscated name; holds the real Pair.
package g4;

public final class e_2 {
    public final kotlin.Pair<Object, Object> pair;

    public e_2(Object first, Object second) {
        this.pair = new kotlin.Pair<>(first, second);
    }
}
