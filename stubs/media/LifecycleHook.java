// Stand-in for a player library stop callback that ReplayHelper implements.
package media;

public interface LifecycleHook {
    void onStop();
}
