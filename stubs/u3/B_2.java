// Stand-in for the SDK's TypeToken<List<PostHogEvent>> subclass (obfuscated); b is its type.
package u3;

import com.google.gson.reflect.TypeToken;
import com.posthog.PostHogEvent;

import java.lang.reflect.Type;
import java.util.List;

public final class B_2 extends TypeToken<List<PostHogEvent>> {
    public final Type b = getType();
}
