// Stand-in for the SDK's TypeToken<PostHogEvent> subclass; type is its type.
package events;

import com.google.gson.reflect.TypeToken;
import com.posthog.PostHogEvent;

import java.lang.reflect.Type;

public final class EventTypeToken extends TypeToken<PostHogEvent> {
    public final Type type = getType();
}
