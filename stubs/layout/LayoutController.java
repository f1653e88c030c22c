// Stand-in for com.posthog.android.replay.PostHogReplayIntegration as the renamed classes see it: config, attach state, enabled flag, recording state.
package layout;

import core.Host;

public class LayoutController {
    public final Host config;
    public boolean attached;
    public boolean flagged;
    public boolean active;

    public LayoutController(Host config) {
        this.config = config;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setEnabledFlag(boolean enabled) {
        flagged = enabled;
    }

    public void applyState(boolean active) {
        this.active = active;
    }
}
