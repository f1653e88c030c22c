// Stand-in for com.google.gson.JsonParseException.
package errors;

import com.google.gson.JsonParseException;

public final class NumberParseException extends JsonParseException {
    public NumberParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
