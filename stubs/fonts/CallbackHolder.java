// Stand-in for the androidx.core font-request holder that posts a loaded typeface to its callback.
package fonts;

import typeface.TypefaceCallback;

public class CallbackHolder {
    public TypefaceCallback callback;
}
