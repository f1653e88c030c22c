/*
 * Static one-call wrappers around android.media.metrics builders: two create a TrackChangeEvent or
 * NetworkEvent builder, and the rest each apply one field to a TrackChangeEvent builder passed in,
 * leaving build to the caller.
 */
package app.bridge;

import android.media.metrics.NetworkEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class TrackEventBuilders {
    public static void applyWidth(TrackChangeEvent.Builder receiver, int width) {
        receiver.setWidth(width);
    }

    public static void applyCodecName(TrackChangeEvent.Builder receiver, String codecName) {
        receiver.setCodecName(codecName);
    }

    public static void applyHeight(TrackChangeEvent.Builder receiver, int height) {
        receiver.setHeight(height);
    }

    public static void applyChannelCount(TrackChangeEvent.Builder receiver, int channelCount) {
        receiver.setChannelCount(channelCount);
    }

    public static NetworkEvent.Builder createNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    /**
     * type is passed straight to the builder constructor without any check here.
     */
    public static TrackChangeEvent.Builder createTrackEventBuilder(int type) {
        return new TrackChangeEvent.Builder(type);
    }

    /**
     * 0 and 1 are the TRACK_STATE_OFF and TRACK_STATE_ON values of TrackChangeEvent; the two
     * helpers differ only in which one they set.
     */
    public static void applyTrackStateOff(TrackChangeEvent.Builder receiver) {
        receiver.setTrackState(0);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder receiver, float videoFrameRate) {
        receiver.setVideoFrameRate(videoFrameRate);
    }

    /**
     * The reason code is passed through unchecked.
     */
    public static void applyTrackChangeReason(TrackChangeEvent.Builder receiver, int reason) {
        receiver.setTrackChangeReason(reason);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder receiver, String mimeType) {
        receiver.setContainerMimeType(mimeType);
    }

    public static void applyTrackStateOn(TrackChangeEvent.Builder receiver) {
        receiver.setTrackState(1);
    }

    public static void applyBitrate(TrackChangeEvent.Builder receiver, int bitrate) {
        receiver.setBitrate(bitrate);
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder receiver, String mimeType) {
        receiver.setSampleMimeType(mimeType);
    }
}
