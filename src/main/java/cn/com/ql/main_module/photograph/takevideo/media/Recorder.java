/*
 * Opens a camera and configures an H.264 encoder at the chosen preview size, then starts an NV21
 * preview into an offscreen SurfaceTexture. Each preview frame goes through onPreviewFrame. If a
 * display Surface is set, the frame is drawn there as a JPEG-decoded bitmap. It is then queued to
 * the encoder, and every ready output buffer is copied and handed to RecorderCallback. close()
 * tears everything down and also runs when the constructor fails.
 */
package cn.com.ql.main_module.photograph.takevideo.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import cn.com.ava.rtspserver.network.VideoFrame;
import cn.com.ql.main_module.photograph.takevideo.common.Image;
import cn.com.ql.main_module.photograph.takevideo.common.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 记录器：打开摄像头，把每帧预览（NV21）画到给定的 Surface 上，同时交给 MediaCodec 编成 H.264，
 * 每个编码输出单元作为 VideoFrame 交给回调。预览回调在打开摄像头的线程（主线程）上到达。
 */
public class Recorder implements Camera.PreviewCallback {

    public interface RecorderCallback {
        /** 一段 H.264 编码数据（含 SPS/PPS 配置单元） */
        void onDataAvailable(VideoFrame videoFrame);

        /** 实际采用的预览尺寸 */
        void onFrameSizeChanged(Point size);

        /** 摄像头的最大预览帧率 */
        void onFrameRate(float fps);
    }

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * The encoder is told 30 fps and one key frame per second, whatever rate the camera actually
     * delivers.
     */
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;

    private RecorderCallback callback;
    private Camera camera;
    private MediaCodec encoder;
    // 摄像头必须有预览目标才会回调预览帧，所以一开始就预览到这里；画面另行画到 surface 上
    private SurfaceTexture previewTexture;
    private Surface surface;
    private int width;
    private int height;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public Recorder(RecorderCallback callback, boolean frontCamera, int width, int height) throws IOException {
        this.callback = callback;
        try {
            // If no camera has the requested facing, findCameraId falls back to camera 0.
            camera = Camera.open(findCameraId(frontCamera));
            Camera.Parameters parameters = camera.getParameters();
            // The closest supported size replaces the requested one; width and height below hold
            // the size actually used, which the encoder and drawPreview both rely on.
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            this.width = size.width;
            this.height = size.height;

            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, this.width, this.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Bit rate is three bits per pixel per second, e.g. 1280x720 gives 2,764,800.
            format.setInteger(MediaFormat.KEY_BIT_RATE, this.width * this.height * 3);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            previewTexture = new SurfaceTexture(0);
            // The callback is set before the texture and startPreview, so the first preview frame
            // is already routed to onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();

            int[] fpsRange = new int[2];
            parameters.getPreviewFpsRange(fpsRange);
            callback.onFrameSizeChanged(new Point(this.width, this.height));
            // The range is in thousandths of a frame per second, e.g. a maximum of 30000 is
            // reported as 30.0.
            callback.onFrameRate(fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000f);
        } catch (IOException | RuntimeException e) {
            // close() checks each field for null, so a failure at any step releases only what was
            // created before rethrowing.
            close();
            throw e;
        }
    }

    /**
     * 设置显示预览的 Surface，null 表示暂不显示（编码照常）。
     */
    public void setSurface(Surface surface) throws IOException {
        this.surface = surface;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After close() has cleared the camera field, late frames are ignored.
        if (this.camera == null || data == null) {
            return;
        }
        if (surface != null) {
            drawPreview(data);
        }
        encode(data);
    }

    private void drawPreview(byte[] nv21) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame is JPEG-compressed at quality 80 and decoded back into a Bitmap. A failed
        // decode just skips drawing; encoding still happens.
        Image.compressToJpeg(nv21, width, height, ImageFormat.NV21, 80, out);
        Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        if (bitmap == null) {
            return;
        }
        Canvas canvas = surface.lockCanvas(null);
        // The bitmap is scaled to the whole canvas, so it is stretched when the surface's aspect
        // ratio differs from the preview size.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        surface.unlockCanvasAndPost(canvas);
        bitmap.recycle();
    }

    private void encode(byte[] data) {
        // 摄像头给 NV21（VU），编码器要 NV12（UV）：交换色度字节
        Image.convertNV12ToYUV420SemiPlanar(data, width, height);
        // Timeout 0: if no input buffer is free, this frame is not encoded, but pending output is
        // still drained below.
        int inputIndex = encoder.dequeueInputBuffer(0);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
            inputBuffer.clear();
            inputBuffer.put(data);
            encoder.queueInputBuffer(inputIndex, 0, data.length, TimeStamp.getTimeStamp(), 0);
        }
        int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        // Drains every output buffer ready now; any negative return, such as try-again-later or a
        // format change, ends the loop.
        while (outputIndex >= 0) {
            ByteBuffer outputBuffer = encoder.getOutputBuffer(outputIndex);
            // The bytes are copied out before releaseOutputBuffer because the codec reuses that
            // buffer afterwards.
            byte[] frame = new byte[bufferInfo.size];
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            outputBuffer.get(frame);
            encoder.releaseOutputBuffer(outputIndex, false);
            // The timestamp is read from the shared bufferInfo after release but before the next
            // dequeue overwrites it.
            callback.onDataAvailable(new VideoFrame(frame, bufferInfo.presentationTimeUs));
            outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * 停止预览并释放摄像头和编码器；可重复调用
     */
    public void close() {
        if (camera != null) {
            // The callback is removed before stopPreview so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        // Only the reference is dropped; the Surface passed to setSurface is owned and released by
        // the caller.
        surface = null;
    }

    private static int findCameraId(boolean frontCamera) {
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera with the wanted facing; with none found, or no cameras at all,
        // it returns 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 面积差最小的支持尺寸，例如要 1280x720 时优先 1280x720 本身
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Compares pixel areas, so a different shape with a similar area can win, e.g. 960x960
            // (921,600) ties 1280x720 and the earlier one in the list is kept.
            if (best == null || Math.abs(size.width * size.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        return best;
    }
}
