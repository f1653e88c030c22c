// Stand-in for an unidentified Flutter platform-view handler (R8 name h_2), handed in by the engine.
package io.flutter.plugin.platform;

public interface h_2 {
    void e(boolean flag);
}
