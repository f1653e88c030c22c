// Stand-in for kotlinx.coroutines handleCoroutineException.
package scheduling;

import context.EmptyContext;

public final class Failures {
    // Hands the failure to the current thread's uncaught-exception handler.
    public static void handle(EmptyContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
