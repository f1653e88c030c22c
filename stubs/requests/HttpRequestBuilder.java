// Stand-in for share_plus's Share (its activity and context fields), R8-merged with okhttp3.Request.Builder.
package requests;

public class HttpRequestBuilder {
    public Object activity;
    public Object context;

    public HttpRequestBuilder(int kind) {
    }
}
