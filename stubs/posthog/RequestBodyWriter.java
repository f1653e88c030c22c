// Stand-in for the SDK's request-body writer lambda (R8-merged; the int picks the lambda): writes the payload as JSON.
package posthog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import posthog.PostHogApi;

public final class RequestBodyWriter implements Function1 {
    private final PostHogApi api;
    private final Map payload;

    public RequestBodyWriter(PostHogApi api, Map payload, String url, int kind) {
        this.api = api;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object stream) {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter((OutputStream) stream, StandardCharsets.UTF_8), 8192);
        api.config.serializer().gson.toJson(payload, Map.class, writer);
        try {
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
