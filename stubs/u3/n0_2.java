// Stand-in for com.posthog.internal.PostHogSerializer (obfuscated); a is its Gson, k is Gson.toJson(Object, Type, Appendable).
package u3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class n0_2 {
    public final Json a = new Json();

    public static final class Json {
        private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();

        public void k(Object value, Type type, Appendable out) {
            gson.toJson(value, type, out);
        }
    }
}
