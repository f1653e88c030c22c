// Stand-in for com.posthog.internal.PostHogApiError (obfuscated): n is the status code.
package u3;

import events.ApiError;

public final class D_2 extends ApiError {
    public final int n;

    public D_2(int statusCode, String message) {
        super(statusCode, message);
        this.n = statusCode;
    }
}
