// Stand-in for media3's SphericalGLSurfaceView: its surface, texture and surface listeners.
package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

import playback.SurfaceListener;

/**
 * Texture and surface come from the caller; the real view creates them.
 */
public class VideoSurface {
    public final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture texture;
    public Surface surface;

    public VideoSurface(SurfaceTexture texture, Surface surface) {
        this.texture = texture;
        this.surface = surface;
    }
}
