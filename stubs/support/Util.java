// Stand-in for okhttp3/kotlin helpers: MediaType.get (toMediaType), okhttp3.internal.Util.immutableListOf.
package support;

import java.util.List;

import http.MediaType;

public final class Util {
    public static MediaType toMediaType(String text) {
        return new MediaType(okhttp3.MediaType.get(text));
    }

    public static List immutableList(Object element) {
        return okhttp3.internal.Util.immutableListOf(element);
    }
}
