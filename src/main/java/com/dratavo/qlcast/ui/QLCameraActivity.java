/*
 * Camera streaming screen. Once both the surface exists and the camera permission is granted,
 * startCast opens camera 0 and builds an H.264 encoder from ScreenCastConfig. It then starts a
 * CameraCodecThread before preview begins. onPreviewFrame rewrites each NV21 frame into NV12 in
 * place and pushes it into the static YUVQueue, which the codec thread drains through pop().
 * onStop finishes the activity, and onDestroy releases the camera, stops the thread and reports
 * the end through QLCastCallback.
 */
package com.dratavo.qlcast.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.QLCastCallback;
import com.dratavo.qlcast.config.ScreenCastConfig;
import com.dratavo.qlcast.core.codec.CameraCodecThread;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 摄像头推流页：全屏预览后置摄像头，每帧转成 NV12 放进 YUVQueue，由 CameraCodecThread 编码并推 RTMP。
 * 返回、离开本页或收到 QLCast.FINISH_CAST_SCREEN 广播时结束推流；非出错结束时回调 onFinish()。
 */
public class QLCameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 待编码的帧；满了丢掉最旧的一帧 */
    public static ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<>(10);

    /**
     * Only the target area counts: closestSize picks the supported size whose pixel count is
     * nearest 921,600.
     */
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private CameraCodecThread codecThread;
    private int width;
    private int height;
    // 推流出错时 QLCast 已回调 onError，结束时不再回调 onFinish
    private boolean stopByError;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so onFinish is still reported in onDestroy.
            stopByError = intent.getBooleanExtra(QLCast.QL_INTENT_EXTRA_DATA, false);
            finish();
        }
    };

    /**
     * Blocks the calling thread until a frame is queued.
     */
    public static byte[] pop() throws InterruptedException {
        return YUVQueue.take();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(QLCast.FINISH_CAST_SCREEN));
        // Without permission, startCast waits for onRequestPermissionsResult; otherwise
        // surfaceCreated starts it.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not ready yet, surfaceCreated will start casting later, since
            // permission is now granted.
            if (surfaceHolder != null) {
                startCast();
            }
        } else {
            // Denial, or an empty result from a cancelled request, closes the screen.
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (hasCameraPermission()) {
            startCast();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * 打开摄像头，建好 H.264 编码器，启动编码推流线程（线程里初始化 RTMP，成功后 QLCast 回调 onSuccess）
     */
    private void startCast() {
        // Guards against a second start when both the permission result and surfaceCreated arrive.
        if (camera != null) {
            return;
        }
        try {
            // Always the first camera id, whatever its facing.
            camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            width = size.width;
            height = size.height;
            // The surface has to exist at this point, which both callers ensure by checking
            // surfaceHolder or running from surfaceCreated.
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);

            MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, ScreenCastConfig.SCREEN_FRAME_BIT);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, ScreenCastConfig.SCREEN_FRAME_PER_SECOND);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, ScreenCastConfig.SCREEN_I_FRAME_INTERVAL);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();

            // Drops frames left from an earlier session, since the queue is static and shared.
            YUVQueue.clear();
            codecThread = new CameraCodecThread(mediaCodec, width, height);
            codecThread.start();
            // Preview starts last, so frames flow only once the codec thread is running.
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever was opened before the failure, such as the camera, is released in
            // onDestroy.
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21（VU 交错）转 NV12（UV 交错），与编码器的 YUV420SemiPlanar 一致
        for (int i = width * height; i + 1 < data.length; i += 2) {
            // The loop starts after the Y plane and swaps each byte pair. For 1280x720 that is
            // offset 921,600 onward, 230,400 pairs.
            byte v = data[i];
            data[i] = data[i + 1];
            data[i + 1] = v;
        }
        // When the queue holds 10 frames, the oldest is removed to make room. If the consumer
        // takes frames in between, the second offer can still fail and this frame is lost.
        if (!YUVQueue.offer(data)) {
            YUVQueue.poll();
            YUVQueue.offer(data);
        }
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int target = PREVIEW_WIDTH * PREVIEW_HEIGHT;
        for (Camera.Size size : sizes) {
            // Ties keep the earlier size, and an empty list returns null, which makes startCast
            // fail and finish.
            if (best == null || Math.abs(size.width * size.height - target) < Math.abs(best.width * best.height - target)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 摄像头不能在后台使用：离开本页即结束推流
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // The preview callback is removed first so no frame is pushed after the camera is
        // released.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (codecThread != null) {
            // The thread is stopped only after the camera has stopped feeding the queue.
            codecThread.stopCasting();
            codecThread = null;
            QLCastCallback callback = QLCast.getInstance().getQlCastCallback();
            // onFinish runs only when the codec thread had started, and not after an
            // error-triggered finish.
            if (!stopByError && callback != null) {
                callback.onFinish();
            }
        }
        // Clears frames the stopped thread never consumed so the next session starts empty.
        YUVQueue.clear();
    }
}
