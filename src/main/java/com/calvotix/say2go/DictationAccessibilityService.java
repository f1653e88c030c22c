/*
 * Lets other components type into whichever editable field has focus in the active window. While
 * connected, the service publishes itself through the static instance and clears it on unbind or
 * destroy. On connect and on unbind it asks the floating overlay service, if that is running, to
 * refresh its notification. On API 26 and later it also registers a handler with the system
 * accessibility button controller.
 */
package com.calvotix.say2go;

import app.bridge.AccessibilityButtonHandler;
import app.bridge.PlatformHelper;

import android.accessibilityservice.AccessibilityButtonController;
import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class DictationAccessibilityService extends AccessibilityService {
    /**
     * Null below API 26, where the accessibility button controller does not exist; the guard in
     * onServiceConnected relies on this.
     */
    public final AccessibilityButtonHandler accessibilityButtonCallback;

    /**
     * Non-null only between onServiceConnected and onUnbind or onDestroy, so a null value means
     * the service is not connected.
     */
    public static DictationAccessibilityService instance;

    {
        this.accessibilityButtonCallback =
                Build.VERSION.SDK_INT >= 26 ? new AccessibilityButtonHandler(this) : null;
    }

    // Asks the running overlay service to refresh its notification.
    public final void refreshNotification() {
        if (FloatingOverlayService.running) {
            try {
                // Any failure to start the service is swallowed, so a refresh request never throws
                // out of a lifecycle callback.
                this.startService(new Intent(this, FloatingOverlayService.class).
                        setAction("com.calvotix.say2go.REFRESH_NOTIFICATION"));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        if (Build.VERSION.SDK_INT >= 26 && this.accessibilityButtonCallback != null) {
            AccessibilityButtonController controller = this.getAccessibilityButtonController();
            controller.registerAccessibilityButtonCallback(PlatformHelper.
                    toAccessibilityCallback(this.accessibilityButtonCallback));
        }

        this.refreshNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        this.refreshNotification();
        return super.onUnbind(intent);

    }

    // Puts text into the focused editable field of the active window at its cursor, replacing any
    // selection, and leaves the cursor after it. False when no such field is found.
    public final boolean insertText(String text) {
        AccessibilityNodeInfo field = findEditableFocus(this.getRootInActiveWindow());
        if (field == null) {
            return false;
        }
        // While a field is empty, getText reports the hint. Such text is treated as an empty
        // string so the hint is not kept around the inserted text.
        CharSequence current = field.getText() == null || field.isShowingHintText() ? "" : field.getText();
        // The selection ends are ordered because a backwards selection reports a start after its
        // end.
        int start = Math.min(field.getTextSelectionStart(), field.getTextSelectionEnd());
        int end = Math.max(field.getTextSelectionStart(), field.getTextSelectionEnd());
        // A missing selection (-1) or one past the text falls back to appending at the end; e.g.
        // "hello" with selection -1 inserts at 5.
        if (start < 0 || end > current.length()) {
            start = end = current.length();
        }
        Bundle textArgs = new Bundle();
        // Sets the whole field text; e.g. "hello" with selection 1..3 and text "XY" becomes
        // "hXYlo".
        textArgs.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                new StringBuilder(current).replace(start, end, text));
        if (!field.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, textArgs)) {
            return false;
        }
        Bundle cursorArgs = new Bundle();
        // The cursor lands just after the inserted text: 1 + 2 = 3 in the example above. If the
        // selection action fails, the method still returns true.
        cursorArgs.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, start + text.length());
        cursorArgs.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, start + text.length());
        field.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, cursorArgs);
        return true;
    }

    /**
     * Depth-first, pre-order search that returns the first node that is both focused and editable.
     * A null child yields null and the search moves on to the next child.
     */
    private static AccessibilityNodeInfo findEditableFocus(AccessibilityNodeInfo node) {
        if (node == null || (node.isFocused() && node.isEditable())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findEditableFocus(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
