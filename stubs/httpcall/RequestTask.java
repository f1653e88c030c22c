// Stand-in for okhttp3.internal.connection.RealCall (the same call as calls.RequestTask).
package httpcall;

import com.google.crypto.tink.internal.p_2;

import http.NetworkClient;

public final class RequestTask extends calls.RequestTask {
    public RequestTask(NetworkClient client, p_2 request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }
}
