// Stand-in for com.posthog.android.internal.PostHogAndroidUtilsKt.base64(Bitmap, CompressFormat): the compressed bitmap as a base64 data URL.
package com.posthog.android.internal;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class PostHogAndroidUtilsKt {
    private static final int QUALITY = 30;

    public static String base64(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, QUALITY, out);
        String mimeType = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
        return "data:image/" + mimeType + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
