// Stand-in for com.posthog.internal.PostHogSerializer on the read side; parser is its Gson, read is Gson.fromJson(Reader, Type).
package events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;

public final class EventSerializer {
    public final Parser parser = new Parser();

    public static final class Parser {
        private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();

        public Object read(Reader in, Type type) {
            return gson.fromJson(in, type);
        }
    }
}
