// Stand-in for the SDK's request-body writer lambda (obfuscated, R8-merged; the int picks the lambda): writes the payload as JSON.
package b3;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class b_2 implements Function1 {
    private final G2.f_2 api;
    private final Map payload;

    public b_2(G2.f_2 api, Map payload, String url, int kind) {
        this.api = api;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object stream) {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter((OutputStream) stream, StandardCharsets.UTF_8), 8192);
        ((n3.d_2) api.o).c().a.k(payload, Map.class, writer);
        try {
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
