// Stand-in for kotlin.jvm.functions.Function1 under its obfuscated name.
package r4;

public interface l_2 {
    Object a(Object value);
}
