// Stand-in for two R8 outlines: a data-class hash step and a cast to a type that is never instantiated.
package support;

public final class ObjectUtils {
    public static int hashWith(Object value, int accumulated, int multiplier) {
        return (accumulated + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static void reject(Object value) {
        throw new ClassCastException(value + " is not of the pending animation type");
    }
}
