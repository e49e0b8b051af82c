// Small stand-in for the native RTMP pusher com.rtmp.push.RtmpPushJNI (a JNI library that is not
// available here), written for this project.
package com.rtmp.push;

/**
 * Accepts a push session and its H.264 data like the native pusher, but sends nothing over the
 * network: it only keeps the SPS/PPS and counts the frames and bytes it was given.
 */
public final class RtmpPushJNI {

    private static final int STATE_SUCCESS = 1;
    private static final int STATE_BAD_URL = -1;

    private static final RtmpPushJNI INSTANCE = new RtmpPushJNI();

    private boolean open;
    private byte[] spsPps;
    private long frameCount;
    private long byteCount;
    private long lastTimestampMs;

    private RtmpPushJNI() {
    }

    public static RtmpPushJNI getInstance() {
        return INSTANCE;
    }

    /** Opens a session for an rtmp:// url and reports the result through the callback at once. */
    public synchronized int RtmpInit(String url, int width, int height, int fps, RtmpPushCallBack callBack) {
        int state = url != null && url.startsWith("rtmp://") ? STATE_SUCCESS : STATE_BAD_URL;
        open = state == STATE_SUCCESS;
        spsPps = null;
        frameCount = 0;
        byteCount = 0;
        if (callBack != null) {
            callBack.onRtmpPushState(state);
        }
        return state;
    }

    public synchronized void SetSPSPPS(byte[] data, int length) {
        if (open) {
            spsPps = new byte[length];
            System.arraycopy(data, 0, spsPps, 0, length);
        }
    }

    public synchronized void SendH264Data(byte[] data, int length, long timestampMs) {
        if (open) {
            frameCount++;
            byteCount += length;
            lastTimestampMs = timestampMs;
        }
    }

    public synchronized void CloseRtmp() {
        open = false;
    }
}
