// Stand-in for okhttp3.internal.ws.RealWebSocket: the handshake key and call are its own, the frames go through the real one.
package websocket;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.ws.WebSocketExtensions;

public final class RealWebSocket implements http.WebSocketListener {
    // A WebSocket upgrade is an HTTP/1.1 request.
    public static final List protocolList = Util.immutableListOf(okhttp3.Protocol.HTTP_1_1);

    public final okhttp3.internal.ws.RealWebSocket socket;
    public final WebSocketListener listener;
    public final String key;
    public RealCall call;

    public RealWebSocket(TaskRunner taskRunner, Request request, WebSocketListener listener, Random random, long pingIntervalMillis, long minimumDeflateSize) {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        this.key = okio.ByteString.of(nonce).base64();
        this.listener = listener;
        // The extensions are set by agree() once the upgrade is answered (TaskCallback 17).
        this.socket = new okhttp3.internal.ws.RealWebSocket(taskRunner, request, listener, random, pingIntervalMillis, null, minimumDeflateSize);
    }

    /**
     * Hands the extensions of the upgrade answer to the real socket, which keeps them private, as
     * its own connect does. Unknown parameters, a client window size or a server window size
     * outside 8..15 drop the queued messages and close the socket with 1010.
     */
    public void agree(WebSocketExtensions extensions) {
        Integer serverBits = extensions.serverMaxWindowBits;
        try {
            Field field = okhttp3.internal.ws.RealWebSocket.class.getDeclaredField("extensions");
            field.setAccessible(true);
            field.set(socket, extensions);
            if (extensions.unknownValues || extensions.clientMaxWindowBits != null || (serverBits != null && (serverBits < 8 || serverBits > 15))) {
                Field queue = okhttp3.internal.ws.RealWebSocket.class.getDeclaredField("messageAndCloseQueue");
                queue.setAccessible(true);
                synchronized (socket) {
                    ((ArrayDeque) queue.get(socket)).clear();
                    socket.close(1010, "unexpected Sec-WebSocket-Extensions in response header");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void failWebSocket(Exception e, Response response) {
        socket.failWebSocket(e, response);
    }

    // Opcode 1 is a text frame, 2 a binary one.
    public boolean sendFrame(int opcode, okio.ByteString data) {
        return opcode == 1 ? socket.send(data.utf8()) : socket.send(data);
    }

    @Override
    public Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return socket.send(text);
    }

    @Override
    public boolean send(okio.ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return socket.close(code, reason);
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
