// Stand-in for the SDK's TypeToken<Subscription> subclass; defaults is its type.
package push;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class WriteOptions extends TypeToken<Subscription> {
    public final Type defaults = getType();
}
