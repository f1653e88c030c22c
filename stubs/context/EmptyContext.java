// Stand-in for kotlin.coroutines.EmptyCoroutineContext.
package context;

/**
 * Unlike Kotlin's EmptyCoroutineContext, this stub implements no CoroutineContext, so it has no
 * get, fold or plus.
 */
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();
}
