// Stand-in for okhttp3.WebSocket.
package websocket;

public interface SocketClient extends okhttp3.WebSocket {
}
