// Stand-in for com.google.gson.stream.MalformedJsonException.
package json;

import java.io.IOException;

public final class InvalidJsonException extends IOException {
    public InvalidJsonException(String message) {
        super(message);
    }
}
