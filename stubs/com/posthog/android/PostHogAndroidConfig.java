// Stand-in for com.posthog.android.PostHogAndroidConfig (with its base com.posthog.PostHogConfig): SDK name/version, API key, host, logger, date provider, session replay config, serializer.
package com.posthog.android;

import posthog.PostHogDateProvider;
import posthog.PostHogSerializer;


public class PostHogAndroidConfig {
    public String sdkName;
    public String sdkVersion;
    public final String apiKey;
    public final String host;
    public Logger logger;
    public PostHogDateProvider dateProvider;
    public Object sessionReplayConfig;
    private final PostHogSerializer serializer = new PostHogSerializer();

    public PostHogAndroidConfig(String apiKey, String host) {
        this.apiKey = apiKey;
        this.host = host;
    }

    public PostHogSerializer serializer() {
        return serializer;
    }

    // Stand-in for com.posthog.internal.PostHogLogger.
    public interface Logger {
        void log(String message);
    }
}
