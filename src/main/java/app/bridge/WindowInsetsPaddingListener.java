/*
 * Keeps the keyboard's root layout clear of the system bars by setting its bottom padding to 6 dp
 * plus the bottom inset whenever insets are applied, leaving the other padding sides and the
 * insets themselves unchanged.
 */
package app.bridge;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.calvotix.say2go.VoiceKeyboardService;
import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final VoiceKeyboardService service;

    public WindowInsetsPaddingListener(VoiceKeyboardService voiceKeyboardService) {
        this.service = voiceKeyboardService;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int bottomInset;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(windowInsets, "insets");
        // From API 30 the larger of the navigation-bar and system-gesture bottom insets is used,
        // and older releases use the single system-window bottom inset.
        if (Build.VERSION.SDK_INT >= 30) {
            bottomInset = Math.max(
                    windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom,
                    windowInsets.getInsets(WindowInsets.Type.systemGestures()).bottom
            );
        } else {
            bottomInset = windowInsets.getSystemWindowInsetBottom();
        }
        KeyboardViewBuilder viewFactory = this.service.viewFactory;
        // viewFactory must be set before insets arrive. Otherwise Intrinsics throws
        // UninitializedPropertyAccessException.
        if (viewFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewFactory");
            throw null;
        }
        // For example, if dpToPx(6) gives 18 px and the inset is 48 px, the bottom padding becomes
        // 66 px.
        int dpToPx = viewFactory.dpToPx(6) + bottomInset;
        // Padding is set only when the value changes, which avoids a needless relayout on repeated
        // insets.
        if (viewFactory.getRootLayout().getPaddingBottom() != dpToPx) {
            viewFactory.getRootLayout().setPadding(
                    viewFactory.getRootLayout().getPaddingLeft(),
                    viewFactory.getRootLayout().getPaddingTop(),
                    viewFactory.getRootLayout().getPaddingRight(),
                    dpToPx
            );
        }
        return windowInsets;
    }
}
