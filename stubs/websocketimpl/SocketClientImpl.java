// Stand-in for okhttp3.WebSocket's close, called with the reason first.
package websocketimpl;

import websocket.SocketClient;

public interface SocketClientImpl extends SocketClient {
    default boolean close(String reason, int code) {
        return close(code, reason);
    }
}
