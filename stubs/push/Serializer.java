// Stand-in for com.posthog.internal.PostHogSerializer(config); writer is its Gson, write is Gson.toJson(Object, Type, Appendable).
package push;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import core.Host;

public final class Serializer {
    public final Writer writer = new Writer();

    public Serializer(Host host) {
    }

    public static final class Writer {
        private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();

        public void write(Object value, Type type, Appendable out) {
            gson.toJson(value, type, out);
        }
    }
}
