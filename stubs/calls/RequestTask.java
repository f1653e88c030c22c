// Stand-in for okhttp3.internal.connection.RealCall.
package calls;

import com.google.crypto.tink.internal.p_2;

import http.NetworkClient;
import okhttp3.Callback;
import okhttp3.internal.connection.RealCall;

public class RequestTask {
    public final RealCall call;

    public RequestTask(NetworkClient client, p_2 request, boolean forWebSocket) {
        this.call = new RealCall(client.client, request.request, forWebSocket);
    }

    public void enqueue(Callback callback) {
        call.enqueue(callback);
    }
}
