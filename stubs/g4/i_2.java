// Stand-in for kotlin.Lazy under its obfuscated name.
package g4;

public interface i_2 {
    Object getValue();
}
