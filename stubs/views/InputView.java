// Stand-in for io.flutter.embedding.android.FlutterView (a View taking text input).
package views;

import android.content.Context;
import android.view.View;

public class InputView extends View {
    public InputView(Context context) {
        super(context);
    }
}
