// Stand-in for com.posthog.android.internal.MainHandler: a Handler on the main looper.
package com.posthog.android.internal;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
