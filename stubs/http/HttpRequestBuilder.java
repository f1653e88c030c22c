// Stand-in for okhttp3.Request.Builder (the same builder as requests.HttpRequestBuilder).
package http;

public final class HttpRequestBuilder extends requests.HttpRequestBuilder {
    public HttpRequestBuilder(int kind) {
        super(kind);
    }
}
