// Stand-in for the SDK's TypeToken<PostHogFlagsRequest> subclass (obfuscated); b is its type.
package u3;

import com.google.gson.reflect.TypeToken;
import com.posthog.internal.PostHogFlagsRequest;

import java.lang.reflect.Type;

public final class x_2 extends TypeToken<PostHogFlagsRequest> {
    public final Type b = getType();
}
