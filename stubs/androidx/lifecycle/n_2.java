// Stand-in for androidx.lifecycle.LifecycleRegistry (R8 name n_2): d() = handleLifecycleEvent.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class n_2 {
    public final CopyOnWriteArrayList<Consumer<f_2>> observers = new CopyOnWriteArrayList<>();

    public void d(f_2 event) {
        for (Consumer<f_2> observer : observers) {
            observer.accept(event);
        }
    }
}
