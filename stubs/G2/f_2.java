// Stand-in for com.posthog.internal.PostHogApi (obfuscated): requests to the configured host through OkHttp.
package G2;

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

public class f_2 {
    public final m3.l_2 o;
    private final OkHttpClient client = new OkHttpClient();

    public f_2(m3.l_2 config) {
        this.o = config;
    }

    public String F() {
        return o.host;
    }

    // A request whose JSON body the writer streams out.
    public Request L(String url, String method, final Function1 writer) {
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
    public void q(Request request, boolean unused) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new PostHogApiError(response.code(), response.message(), null, null);
            }
        }
    }

    public void Z(String method, String distinctId, String deviceToken, String appId, String path) throws IOException {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("api_key", o.y);
        payload.put("distinct_id", distinctId);
        payload.put("device_token", deviceToken);
        payload.put("app_id", appId);
        String url = F() + path;
        q(L(url, method, new b3.b_2(this, payload, url, 1)), false);
    }

    public void batch(List events) throws IOException {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("api_key", o.y);
        payload.put("batch", events);
        String url = F() + "/batch";
        q(L(url, "POST", new b3.b_2(this, payload, url, 1)), false);
    }
}
