// Stand-in for okhttp3.MediaType.
package http;

import java.util.regex.Pattern;

public final class MediaType {
    // type "/" subtype, each an RFC 7230 token.
    public static final Pattern MEDIA_TYPE_PATTERN = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final okhttp3.MediaType mediaType;

    public MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
