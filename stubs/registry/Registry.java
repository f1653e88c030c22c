// Stand-in for a library registry that keeps each key's value and callback.
package registry;

import java.util.HashMap;

public class Registry {
    public final HashMap<Object, Object> values = new HashMap<>();
    public final HashMap<Object, Callback> callbacks = new HashMap<>();

    public synchronized void register(Object key, Object value, Callback callback) {
        values.put(key, value);
        callbacks.put(key, callback);
    }
}
