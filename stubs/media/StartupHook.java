// Stand-in for media3's Loader.Loadable load/cancel pair as ReplayHelper implements it.
package media;

import java.io.IOException;

public interface StartupHook {
    void recordStartupTime() throws IOException;

    void initStartupTime();
}
