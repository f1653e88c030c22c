// Stand-in for an okhttp3 helper: MediaType.get (toMediaType).
package support;

import http.MediaType;

public final class Util {
    public static MediaType toMediaType(String text) {
        return new MediaType(okhttp3.MediaType.get(text));
    }
}
