// Stand-in for okhttp3.WebSocket as BackgroundTask names it (the socket handed to the listener's onOpen).
package http;

import websocketimpl.SocketClientImpl;

public interface WebSocketListener extends SocketClientImpl {
}
