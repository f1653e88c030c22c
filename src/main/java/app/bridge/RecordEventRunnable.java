/*
 * When run, sends a record-start or record-stop notification over a Flutter MethodChannel: kind 0
 * invokes onRecordStart and any other kind invokes onRecordStop, with no arguments and no result
 * callback.
 */
package app.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class RecordEventRunnable implements Runnable {
    public final MethodChannel callback;
    public final int kind;

    public RecordEventRunnable(MethodChannel notifier, int i) {
        this.kind = i;
        this.callback = notifier;
    }

    @Override
    public final void run() {
        int i = this.kind;
        MethodChannel notifier = this.callback;
        switch (i) {
            case 0:
                notifier.invokeMethod("onRecordStart", null, null);
                return;
            default:
                notifier.invokeMethod("onRecordStop", null, null);
                return;
        }
    }
}
