// Small stand-in for the RTSP server library's VideoFrame (cn.com.ava.rtspserver), written for this project.
package cn.com.ava.rtspserver.network;

/** One unit of encoded H.264 (Annex-B) data with its presentation time in microseconds. */
public class VideoFrame {

    private final byte[] data;
    private final long timestampUs;

    public VideoFrame(byte[] data, long timestampUs) {
        this.data = data;
        this.timestampUs = timestampUs;
    }

    public byte[] getData() {
        return data;
    }
}
