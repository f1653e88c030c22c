// Stand-in for kotlin.Lazy under a renamed package.
package lang;

public interface Lazy {
    Object getValue();
}
