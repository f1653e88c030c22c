// Stand-in for okhttp3.Request.Builder, R8-merged with share_plus's Share (its activity and context fields).
package requests;

import com.google.crypto.tink.internal.p_2;

import okhttp3.Request;

public class HttpRequestBuilder {
    public Object activity;
    public Object context;
    private final Request.Builder builder;

    public HttpRequestBuilder(int kind) {
        this(new Request.Builder());
    }

    public HttpRequestBuilder(Request.Builder builder) {
        this.builder = builder;
    }

    public HttpRequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public HttpRequestBuilder header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public p_2 build() {
        return new p_2(builder.build());
    }
}
