// Stand-in for media3's LoadErrorHandlingPolicy.LoadErrorInfo: the load error and how many in a row.
package loading;

import java.io.IOException;

public class RetryFailure {
    public final IOException exception;
    public final int errorCount;

    public RetryFailure(IOException exception, int errorCount) {
        this.exception = exception;
        this.errorCount = errorCount;
    }
}
