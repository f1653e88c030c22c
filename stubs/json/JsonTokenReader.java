// Stand-in for com.google.gson.stream.JsonReader as a number strategy reads it (delegates to it); lenient is its leniency.
package json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class JsonTokenReader {
    public boolean lenient;
    private final JsonReader reader;

    public JsonTokenReader(Reader in) {
        this.reader = new JsonReader(in);
    }

    public String nextString() throws InvalidJsonException {
        reader.setLenient(lenient);
        try {
            return reader.nextString();
        } catch (InvalidJsonException e) {
            throw e;
        } catch (IOException e) {
            InvalidJsonException invalid = new InvalidJsonException(e.getMessage());
            invalid.initCause(e);
            throw invalid;
        }
    }

    public String getPath() {
        return reader.getPath();
    }
}
