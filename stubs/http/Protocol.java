// Stand-in for okhttp3.Protocol.
package http;

public final class Protocol {
    public static final okhttp3.Protocol HTTP_1_1 = okhttp3.Protocol.HTTP_1_1;
}
