// Stand-in for okhttp3's EventListener.NONE factory.
package factories;

import okhttp3.Call;
import okhttp3.EventListener;

public final class EventFactory implements EventListener.Factory {
    /**
     * The kind is ignored, and every call gets EventListener.NONE.
     */
    public EventFactory(int kind) {
    }

    @Override
    public EventListener create(Call call) {
        return EventListener.NONE;
    }
}
