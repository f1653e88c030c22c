/*
 * Checks that the static helpers of TrackEventBuilders set each field on a platform
 * TrackChangeEvent builder, including both the on and off track states, and that a network event
 * builder builds.
 */
package app.bridge;

import static android.media.metrics.TrackChangeEvent.*;
import static app.bridge.TrackEventBuilders.*;
import static org.junit.Assert.*;

import android.media.metrics.TrackChangeEvent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackEventBuildersTest {
    @Test
    public void setsFields() {
        TrackChangeEvent.Builder b = createTrackEventBuilder(TRACK_TYPE_VIDEO);
        applyWidth(b, 1280);
        applyHeight(b, 720);
        applyCodecName(b, "avc1");
        applyChannelCount(b, 2);
        applyVideoFrameRate(b, 30f);
        applyTrackChangeReason(b, TRACK_CHANGE_REASON_ADAPTIVE);
        applyContainerMimeType(b, "video/mp4");
        applySampleMimeType(b, "video/avc");
        applyBitrate(b, 5000);
        applyTrackStateOn(b);
        TrackChangeEvent e = b.build();
        // The expected list follows the setters in order. TRACK_CHANGE_REASON_ADAPTIVE reads back
        // as 4 and the on state reads back as 1.
        assertEquals(List.of(1280, 720, "avc1", 2, 30f, 4, "video/mp4", "video/avc", 5000, 1), List.of(e.getWidth(), e.getHeight(),
                e.getCodecName(), e.getChannelCount(), e.getVideoFrameRate(), e.getTrackChangeReason(),
                e.getContainerMimeType(), e.getSampleMimeType(), e.getBitrate(), e.getTrackState()));
        b = createTrackEventBuilder(TRACK_TYPE_AUDIO);
        // A fresh audio builder checks the off state on its own, apart from the video fields.
        applyTrackStateOff(b);
        assertEquals(TRACK_STATE_OFF, b.build().getTrackState());
        assertNotNull(createNetworkEventBuilder().build());
    }
}
