/*
 * Feeds raw camera frames into an H.264 MediaCodec encoder on its own thread and pushes the
 * encoded output over RTMP through RtmpPushJNI. The constructor opens the RTMP session. run loops:
 * it takes frames from QLCameraActivity's queue, queues each into an input buffer and drains every
 * output buffer that is ready. stopCasting closes the session and clears isRunning so the loop
 * ends. After the loop, run stops and releases the codec on this thread, so this object owns the
 * codec passed in.
 */
package com.dratavo.qlcast.core.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.config.ScreenCastConfig;
import com.dratavo.qlcast.ui.QLCameraActivity;
import com.rtmp.push.RtmpPushCallBack;
import com.rtmp.push.RtmpPushJNI;

import java.nio.ByteBuffer;

/**
 * 相机编码，然后推流
 */

public class CameraCodecThread extends Thread {
    private MediaCodec mediaCodec;
    private byte[] sps;
    private byte[] pps;
    /**
     * Written by stopCasting on another thread and read by the run loop, hence volatile. It starts
     * true only when a push URL is set; otherwise run skips the loop and releases the codec at
     * once.
     */
    private volatile boolean isRunning;

    public CameraCodecThread(MediaCodec mediaCodec, int width, int height) {
        this.mediaCodec = mediaCodec;
        if (!TextUtils.isEmpty(QLCast.getInstance().getPushUrl())) {
            isRunning = true;
            RtmpPushCallBack callBack = QLCast.getInstance().getNativeCallback();
            RtmpPushJNI.getInstance().RtmpInit(QLCast.getInstance().getPushUrl(),
                    width,
                    height,
                    10,
                    callBack);
        }
    }

    @Override
    public void run() {
        long index = 0;
        MediaFormat mediaFormat;
        QLCast.getInstance().setCasting(true);

        // 编码失败时保留当前帧，下一轮重试
        byte[] bytes = null;
        while (isRunning) {
            // The queue size is checked before popping, so when the queue is empty bytes stays
            // null and the thread sleeps 10 ms instead of blocking in pop.
            if (QLCameraActivity.YUVQueue.size() > 0) {
                try {
                    bytes = QLCameraActivity.pop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (bytes == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    //获得编码器输入buffer
                    int inputBufferId = mediaCodec.dequeueInputBuffer(-1);
                    // dequeueInputBuffer(-1) waits with no timeout. The frame counter advances
                    // only when a frame is actually queued, which keeps presentation times evenly
                    // spaced.
                    if (inputBufferId >= 0) {
                        long pts = computePresentationTime(index);
                        // 编码
                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferId);
                        inputBuffer.clear();
                        inputBuffer.put(bytes);
                        mediaCodec.queueInputBuffer(inputBufferId, 0, bytes.length, pts, 0);
                        index++;
                    }

                    // 编码输出bytebuffer
                    MediaCodec.BufferInfo mediaBufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferId = mediaCodec.dequeueOutputBuffer(mediaBufferInfo, 10000);
                    // The format-changed result carries the codec-specific data. csd-0 and csd-1
                    // are joined, csd-0 first, into one array handed to SetSPSPPS.
                    if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mediaFormat = mediaCodec.getOutputFormat();
                        sps = mediaFormat.getByteBuffer("csd-0").array();
                        pps = mediaFormat.getByteBuffer("csd-1").array();
                        byte[] spsPps = new byte[sps.length + pps.length];
                        System.arraycopy(sps, 0, spsPps, 0, sps.length);
                        System.arraycopy(pps, 0, spsPps, sps.length, pps.length);
                        RtmpPushJNI.getInstance().SetSPSPPS(spsPps, spsPps.length);
                    }
                    // Every output buffer that becomes ready within 10 ms of the previous one is
                    // drained, not just one, so encoded frames do not pile up in the codec between
                    // input frames.
                    while (outputBufferId >= 0) {
                        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
                        byte[] outData = new byte[mediaBufferInfo.size];
                        outputBuffer.get(outData);
                        // Only buffers whose flags equal exactly BUFFER_FLAG_CODEC_CONFIG are
                        // withheld; parameter sets reach the pusher through SetSPSPPS. The
                        // timestamp sent is wall-clock milliseconds, not the pts given to the
                        // encoder.
                        if (mediaBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            RtmpPushJNI.getInstance().SendH264Data(outData, outData.length, System.currentTimeMillis());
                        }
                        mediaCodec.releaseOutputBuffer(outputBufferId, false);
                        outputBufferId = mediaCodec.dequeueOutputBuffer(mediaBufferInfo, 10000);
                    }
                    bytes = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        sps = null;
        pps = null;
        isRunning = false;

        // Teardown runs here on the encoder thread once the loop has exited, not in stopCasting.
        mediaCodec.stop();
        mediaCodec.reset();
        mediaCodec.release();
        mediaCodec = null;
        QLCast.getInstance().setCasting(false);
    }

    /**
     * Generates the presentation time for frame N, in microseconds.
     */
    private long computePresentationTime(long frameIndex) {
        // Frames are spaced evenly at the configured rate, plus a fixed 132 µs offset. Frame 30 at
        // 30 fps gives 30 * 1000000 / 30 + 132 = 1000132 µs. The multiplication is done in long
        // before the division.
        return frameIndex * 1000000 / ScreenCastConfig.SCREEN_FRAME_PER_SECOND+132;
    }

    public void stopCasting() {
        // RTMP is closed first, then the loop is signalled. The codec is released by run only
        // after the current iteration finishes and the loop sees isRunning as false.
        RtmpPushJNI.getInstance().CloseRtmp();
        isRunning = false;

    }
}
