// Stand-in for okhttp3.OkHttpClient (its two WebSocket settings read as fields).
package http;

import okhttp3.OkHttpClient;

public final class NetworkClient {
    public final OkHttpClient client;
    public final int pingIntervalMillis;
    public final long minWebSocketMessageToCompress;

    public NetworkClient(ClientBuilder builder) {
        this.client = new OkHttpClient(builder.apply());
        this.pingIntervalMillis = client.pingIntervalMillis();
        this.minWebSocketMessageToCompress = client.minWebSocketMessageToCompress();
    }

    public ClientBuilder newBuilder() {
        return new ClientBuilder(client.newBuilder());
    }
}
