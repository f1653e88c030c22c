// Stand-in for com.posthog.internal.PostHogSerializer (made without a config): its Gson.
package posthog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class PostHogSerializer {
    public final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
}
