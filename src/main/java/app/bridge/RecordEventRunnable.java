package app.bridge;

/**
 * Kind 0 sends onRecordStart, and any other kind sends onRecordStop. Both are sent with null
 * arguments.
 */
public final class RecordEventRunnable implements Runnable {
    public final Y3.r_2 callback;
    public final int kind;

    public RecordEventRunnable(Y3.r_2 notifier, int i) {
        this.kind = i;
        this.callback = notifier;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Y3.r_2 notifier = this.callback;
        switch (i) {
            case 0:
                notifier.a("onRecordStart", null, null);
                return;
            default:
                notifier.a("onRecordStop", null, null);
                return;
        }
    }
}
