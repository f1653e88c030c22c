// Stand-in for com.posthog.internal.PostHogApi: requests to the configured host through OkHttp.
package posthog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.posthog.internal.PostHogApiError;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import kotlin.jvm.functions.Function1;
import com.posthog.android.PostHogAndroidConfig;
import posthog.RequestBodyWriter;

public class PostHogApi {
    public final PostHogAndroidConfig config;
    private final OkHttpClient client = new OkHttpClient();

    public PostHogApi(PostHogAndroidConfig config) {
        this.config = config;
    }

    public String host() {
        return config.host;
    }

    // A request whose JSON body the writer streams out.
    public Request makeRequest(String url, String method, final Function1 writer) {
        final http.MediaType type = (http.MediaType) new app.bridge.DefaultsProvider(4).invoke();
        RequestBody body = new RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return type != null ? type.mediaType : null;
            }

            @Override
            public void writeTo(BufferedSink sink) {
                writer.invoke(sink.outputStream());
            }
        };
        return new Request.Builder().url(url).method(method, body).build();
    }

    // Sends the request; a response outside 2xx throws PostHogApiError with its status. The flag is not used here.
    public void send(Request request, boolean unused) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new PostHogApiError(response.code(), response.message(), null, null);
            }
        }
    }

    public void sendPushToken(String method, String distinctId, String deviceToken, String appId, String path) throws IOException {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("api_key", config.apiKey);
        payload.put("distinct_id", distinctId);
        payload.put("device_token", deviceToken);
        payload.put("app_id", appId);
        String url = host() + path;
        send(makeRequest(url, method, new RequestBodyWriter(this, payload, url, 1)), false);
    }

    public void batch(List events) throws IOException {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("api_key", config.apiKey);
        payload.put("batch", events);
        String url = host() + "/batch";
        send(makeRequest(url, "POST", new RequestBodyWriter(this, payload, url, 1)), false);
    }
}
