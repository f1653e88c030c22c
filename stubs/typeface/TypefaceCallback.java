// Stand-in for androidx.core's font callback (onTypefaceRetrieved), handed in by the font requester.
package typeface;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypeface(Typeface typeface);
}
