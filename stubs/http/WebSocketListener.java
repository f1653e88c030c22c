// Stand-in for okhttp3.WebSocket as BackgroundTask names it (the socket handed to the listener's onOpen).
package http;

public interface WebSocketListener extends okhttp3.WebSocket {
}
