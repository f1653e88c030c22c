// Stand-in for the SDK's remote set of push-registerable app ids and its enabled switch.
package push;

import java.util.Set;

public final class AppRegistry {
    public final boolean enabled;
    private final Set<String> ids;

    public AppRegistry(boolean enabled, Set<String> ids) {
        this.enabled = enabled;
        this.ids = ids;
    }

    public boolean isRegistered(String id) {
        return ids.contains(id);
    }
}
