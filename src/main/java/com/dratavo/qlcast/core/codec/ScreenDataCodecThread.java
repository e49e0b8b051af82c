/*
 * Captures the screen through a MediaProjection virtual display and encodes it to H.264 for RTMP
 * push. startCollect opens the RTMP session, configures a surface-input AVC encoder from
 * ScreenCastConfig and starts the thread. run creates the encoder's input surface, wraps it in
 * EGLRender and points the virtual display at EGLRender's decode surface. Each onUpdate from
 * EGLRender drains at most one encoder output buffer: a format change sends SPS/PPS, and data
 * buffers go out through SendH264Data. The casting flag in QLCast gates that drain. stopCasting
 * clears the flag before it tears down the renderer, codec, display and projection, in that order.
 */
package com.dratavo.qlcast.core.codec;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.view.Surface;

import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.config.ScreenCastConfig;
import com.dratavo.qlcast.core.glec.EGLRender;
import com.rtmp.push.RtmpPushCallBack;
import com.rtmp.push.RtmpPushJNI;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 屏幕录制，然后推流
 */

public class ScreenDataCodecThread extends Thread {
    private MediaCodec mediaCodec;
    /**
     * Shared by startEncode and encodeToVideoTrack: dequeueOutputBuffer fills it, and
     * encodeToVideoTrack reads offset, size and flags from that same dequeue.
     */
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private EGLRender eglRender;
    private byte[] sps;
    private byte[] pps;

    /**
     * Calls start() at the end, so it can run only once per instance. run then works with the
     * codec configured here.
     */
    public void startCollect(MediaProjection mediaProjection) {
        if (!TextUtils.isEmpty(QLCast.getInstance().getPushUrl())) {
            RtmpPushCallBack callBack = QLCast.getInstance().getNativeCallback();
            RtmpPushJNI.getInstance().RtmpInit(QLCast.getInstance().getPushUrl(),
                    ScreenCastConfig.SCREEN_SIZE_WIDTH,
                    ScreenCastConfig.SCREEN_SIZE_HEIGHT,
                    10,
                    callBack);
        }
        this.mediaProjection = mediaProjection;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                ScreenCastConfig.SCREEN_SIZE_WIDTH,
                ScreenCastConfig.SCREEN_SIZE_HEIGHT);
        // With the surface color format, frames enter through the input surface created in run,
        // not through input buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, ScreenCastConfig.SCREEN_FRAME_BIT);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, ScreenCastConfig.SCREEN_FRAME_PER_SECOND);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, ScreenCastConfig.SCREEN_I_FRAME_INTERVAL);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        start();
    }

    @Override
    public void run() {
        QLCast.getInstance().setCasting(true);
        // createInputSurface is only valid between configure and start, which is why it comes
        // before mediaCodec.start().
        Surface surface = mediaCodec.createInputSurface();
        mediaCodec.start();
        eglRender = new EGLRender(surface,
                ScreenCastConfig.SCREEN_SIZE_WIDTH,
                ScreenCastConfig.SCREEN_SIZE_HEIGHT,
                ScreenCastConfig.SCREEN_FRAME_PER_SECOND);
        // onUpdate drives encoding: the drain runs on the thread that EGLRender calls back on,
        // once per rendered frame. onCutScreen does nothing.
        eglRender.setCallBack(new EGLRender.onFrameCallBack() {
            @Override
            public void onUpdate() {
                startEncode();
            }

            @Override
            public void onCutScreen(Bitmap bitmap) {

            }
        });

        // The virtual display renders the screen into EGLRender's decode surface at the configured
        // size and QLCast.dpiForScreen. EGLRender then draws into the encoder's input surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("ql-screen-codec",
                ScreenCastConfig.SCREEN_SIZE_WIDTH,
                ScreenCastConfig.SCREEN_SIZE_HEIGHT,
                QLCast.dpiForScreen,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                eglRender.getDecodeSurface(),
                null,
                null);

        eglRender.start();

    }

    private void startEncode() {
        if (!QLCast.getInstance().isCasting()) {
            return;
        }
        // Waits up to 10000 µs (10 ms) for one output buffer. On INFO_TRY_AGAIN_LATER it sleeps
        // another 10 ms, so a callback with no output ready takes about 20 ms.
        int outputBufferId = mediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
        if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            resetOutputFormat();
        } else if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                // wait 10ms
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        } else if (outputBufferId >= 0) {
            ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
            encodeToVideoTrack(outputBuffer);
            try {
                mediaCodec.releaseOutputBuffer(outputBufferId, false);
            } catch (Exception e) {

            }
        }
    }

    private void encodeToVideoTrack(ByteBuffer encodeByteBuffer) {
        // Codec-config buffers are forced to size 0, so they are never pushed as frame data; their
        // content reaches the pusher through resetOutputFormat.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0) {
            encodeByteBuffer = null;
        }
        if (encodeByteBuffer != null) {
            // Position and limit bound the copy to the encoded bytes. For example, offset 0 and
            // size 4096 copy exactly bytes 0 to 4095 into a fresh array.
            encodeByteBuffer.position(mBufferInfo.offset);
            encodeByteBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
            byte[] encodeByteArray = new byte[mBufferInfo.size];
            encodeByteBuffer.get(encodeByteArray, 0, mBufferInfo.size);
            RtmpPushJNI.getInstance().SendH264Data(encodeByteArray, encodeByteArray.length, System.currentTimeMillis());
        }
    }
    private void resetOutputFormat() {
        // Joins csd-0 then csd-1 into one array. A 10-byte SPS and a 5-byte PPS give 15 bytes,
        // with the PPS starting at index 10.
        MediaFormat mediaFormat = mediaCodec.getOutputFormat();
        sps = mediaFormat.getByteBuffer("csd-0").array();
        pps = mediaFormat.getByteBuffer("csd-1").array();
        byte[] bytes = new byte[sps.length + pps.length];
        System.arraycopy(sps,0, bytes,0, sps.length);
        System.arraycopy(pps,0, bytes, sps.length, pps.length);
        RtmpPushJNI.getInstance().SetSPSPPS(bytes, bytes.length);
    }

    public void stopCasting() {
        // Clearing the casting flag first makes any later onUpdate return before it touches the
        // codec. The renderer is then stopped before the codec it draws into is released, and the
        // virtual display is released before the projection that created it.
        RtmpPushJNI.getInstance().CloseRtmp();
        QLCast.getInstance().setCasting(false);
        sps = null;
        pps = null;
        if (eglRender != null) {
            eglRender.stop();
        }
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.reset();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
