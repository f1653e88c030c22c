// Stand-in for com.posthog.internal.PostHogApiError: an HTTP error response and its status.
package events;

public class ApiError extends RuntimeException {
    public final int statusCode;

    public ApiError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
