// Stand-in for AppCompat's AppCompatTextHelper: a text view waiting for an asynchronously loaded typeface.
package widgets;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyler {
    public boolean fontPending;
    public TextView view;
    public Typeface typeface;
}
