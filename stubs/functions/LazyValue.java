// Stand-in for kotlin.jvm.functions.Function0 (the body of a lazy value).
package functions;

public interface LazyValue {
    Object get();
}
