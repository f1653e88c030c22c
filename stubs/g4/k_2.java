// Stand-in for kotlin.Unit under its obfuscated name.
package g4;

public final class k_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
