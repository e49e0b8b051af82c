/*
 * Exercises the home grid's photograph panel end to end on a simulated camera: a still photo
 * uploaded and shown on the PC, the camera streamed to the PC by RTSP, an early back that must end
 * the stream without announcing it, and an RTMP cast for a second school. DeviceCamera replaces
 * the platform camera, and device() registers H264 as the video encoder before each test. The
 * statics open and encoded let the waits see whether a preview is live and how many frames were
 * encoded. A last test calls the web bridge's screen-cast methods directly.
 */
package cn.com.ql.main_module.photograph;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dratavo.qlcast.QLBridge;
import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.ui.QLCameraActivity;
import com.dratavo.qlcast.ui.QLPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileSharePCActivity;
import cn.com.ql.main_module.main.MainActivity;
import cn.com.ql.main_module.photograph.takephoto.TakePhotoActivity;
import cn.com.ql.main_module.photograph.takevideo.TakeVideoActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photograph panel on the home grid: a photo shown on the PC, the camera streamed over RTSP,
 * and (for a school that streams by RTMP) the camera cast by RTMP. The pad's camera is
 * Robolectric's, its H.264 encoder a plain one registered with ShadowMediaCodec.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotographTest.DeviceCamera.class)
public class PhotographTest {

    /**
     * 640*480*3/2 = 460800 bytes: a full luma plane plus half as much interleaved chroma, used as
     * the encoder's input buffer size.
     */
    private static final int MAX_FRAME = 640 * 480 * 3 / 2;   // NV21 at the camera's largest preview size
    /**
     * volatile so the increments made in process are visible to the polling condition that reads
     * this count.
     */
    private static volatile int encoded;

    @Before
    public void device() {
        // Registers one back-facing camera at id 0, with a 90-degree mount orientation, for the
        // camera screens to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Marks external storage as mounted so code that checks the storage state sees it as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 8192-byte output buffer holds one encoded 640x480 frame: 5 header bytes plus 40*30 =
        // 1200 block means.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(MAX_FRAME, 8192, new H264()));
        // Both statics are reset here because they outlive a single test, and an old value could
        // satisfy a wait in the next one.
        encoded = 0;
        DeviceCamera.open = null;
    }

    @Test
    public void photoTakenIsUploadedAndShownOnThePC() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        // Permissions are granted before the panel is opened, so the camera screen starts with
        // them already held.
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openPhotograph(run, home);
        home.findViewById(R.id.photograph_takephoto).performClick();
        TakePhotoActivity camera = (TakePhotoActivity) waitFor(run, TakePhotoActivity.class);
        // startPreview in DeviceCamera sets open, so a non-null open that is previewing shows that
        // the camera screen started its preview.
        assertTrue(DeviceCamera.open.isPreviewing());

        camera.findViewById(R.id.take_photo).performClick();
        // The picture callback's work is allowed to run before the visibility of the captured
        // image is checked.
        run.follow();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_img).getVisibility());
        run.screen(camera);
        // The second tap is held back until more than a second after the photo appears.
        long shown = System.currentTimeMillis();
        run.until("the teacher looks at the photo", () -> System.currentTimeMillis() - shown > 1000);
        camera.findViewById(R.id.take_photo).performClick();   // 上传到大屏
        waitFor(run, FileSharePCActivity.class);
        // The last 26001 packet must carry a URL under the test server's /upload/ path.
        String sent = last(run, 26001);
        assertTrue(sent, sent.contains(run.server.baseUrl() + "/upload/"));
        run.stop();
    }

    @Test
    public void cameraIsStreamedToThePCOverRtspUntilBack() throws Exception {
        AppRun run = AppRun.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());   // the pad's address, as the PC reaches it
        shadowOf((WifiManager) run.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        openPhotograph(run, home);
        home.findViewById(R.id.photograph_takevideo).performClick();
        TakeVideoActivity video = (TakeVideoActivity) waitFor(run, TakeVideoActivity.class);
        // Robolectric never creates the preview surface, so the test fires surfaceCreated itself,
        // which the stream waits for.
        surfaceCreated(video.findViewById(R.id.camera_layout));

        run.until("the stream told to the PC", () -> run.server.received().toString().contains("25001"));
        assertTrue(last(run, 25001).contains("rtsp://127.0.0.1:9004/video/h264"));
        // Each poll pushes one preview frame; the wait ends as soon as the server has received any
        // video bytes.
        run.until("the PC playing the camera", () -> {
            DeviceCamera.open.frame();
            return run.server.videoBytes() > 0;
        });

        video.findViewById(R.id.app_com_back).performClick();
        // Leaving the screen must both send 25002 and release the camera; release in DeviceCamera
        // clears open.
        run.until("the stream ended", () -> run.server.received().toString().contains("25002"));
        assertNull(DeviceCamera.open);
        run.top(MainActivity.class);
        run.stop();
    }

    @Test
    public void backBeforeThePreviewEndsTheStreamAndTellsNoUrl() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        openPhotograph(run, home);
        home.findViewById(R.id.photograph_takevideo).performClick();
        // back at once: no preview surface yet, and the URL not yet told
        run.until("back on the camera screen", () -> run.top() instanceof TakeVideoActivity
                && run.top().findViewById(R.id.app_com_back).performClick());
        // The wait above presses back itself: it ends once the camera screen is on top and
        // performClick reports a handled click. Here the full key is matched, so only a 25002
        // packet counts.
        run.until("the stream ended", () -> run.server.received().toString().contains("\"key\":25002"));
        // A 1.5-second pause gives a late 25001 time to arrive, so its absence below means it was
        // not sent at all rather than not sent yet.
        run.pause(1500);
        assertFalse(run.server.received().toString().contains("\"key\":25001"));
        run.top(MainActivity.class);
        run.stop();
    }

    @Test
    public void rtmpSchoolCastsTheCameraUntilBackOrTheClassEnds() throws Exception {
        AppRun run = AppRun.start();
        // A different school and class code, for which the photograph tap opens the RTMP cast
        // screen instead of the RTSP one.
        MainActivity home = run.enterClass("滨江职业学院", "chen", "chen123", "2468");
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        openPhotograph(run, home);
        home.findViewById(R.id.photograph_takevideo).performClick();
        QLCameraActivity cast = (QLCameraActivity) waitFor(run, QLCameraActivity.class);
        // The cast screen's surface view is the first child of its content frame.
        surfaceCreated(((ViewGroup) cast.findViewById(android.R.id.content)).getChildAt(0));
        run.until("the cast told to the PC", () -> run.server.received().toString().contains("25001"));
        assertTrue(last(run, 25001).contains("rtmp://127.0.0.1:18095/live/T2001"));
        // More than 3 means at least 4 frames went through H264.process; each poll offers one more
        // preview frame.
        run.until("camera frames encoded", () -> {
            DeviceCamera.open.frame();
            return encoded > 3;
        });
        cast.onBackPressed();
        // Both conditions are needed: the 25002 packet alone would not show that the cast itself
        // has stopped.
        run.until("the cast ended", () -> run.server.received().toString().contains("25002") && !QLCast.getInstance().isCasting());
        assertNull(DeviceCamera.open);

        // cast again; the PC ends the class: the pad signs out and the cast stops with it
        long back = System.currentTimeMillis();
        // The relaunch waits more than a second on the home screen before the next tap.
        run.until("a moment on the home screen", () -> System.currentTimeMillis() - back > 1000);
        home.findViewById(R.id.photograph_takevideo).performClick();
        cast = (QLCameraActivity) waitFor(run, QLCameraActivity.class);
        surfaceCreated(((ViewGroup) cast.findViewById(android.R.id.content)).getChildAt(0));
        run.until("casting", () -> QLCast.getInstance().isCasting());
        // With a cast running, the server ends the class; the cast screen must leave the top,
        // casting must stop and the camera must be released.
        run.server.setInClass("2468", false);
        run.until("the cast stopped", () -> !(run.top() instanceof QLCameraActivity) && !QLCast.getInstance().isCasting());
        assertNull(DeviceCamera.open);
        run.stop();
    }

    /** A web page's screen cast: open asks for the screen capture; close stops, it opens no camera. */
    @Test
    public void webPageOpensAndClosesTheScreenCast() {
        Application app = RuntimeEnvironment.getApplication();
        QLCast.getInstance().initAppContext(app);
        // The bridge is built with null, yet opening still starts an activity through the
        // application context set just above.
        QLBridge bridge = new QLBridge(null);
        bridge.qlOpenScreen("rtmp://127.0.0.1:18095/live/T2001");
        assertEquals(QLPermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bridge.qlCloseScreen("rtmp://127.0.0.1:18095/live/T2001");
        // getNextStartedActivity removes the intent it returns, so null here means closing started
        // nothing after the permission screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Taps 拍照 on the home grid, which opens the photograph panel. */
    private static void openPhotograph(AppRun run, MainActivity home) {
        GridView grid = home.findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        // The grid is measured and laid out at 800x1200 by hand because its tiles are looked up
        // among its child views, which exist only after layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (shows(cell, "拍照")) {
                // The adapter position is the child index plus the first visible position,
                // matching what a real tap on that cell would report.
                grid.performItemClick(cell, grid.getFirstVisiblePosition() + i, i);
                run.follow();
                assertEquals(View.VISIBLE, home.findViewById(R.id.photograph_layout).getVisibility());
                return;
            }
        }
        throw new AssertionError("no 拍照 on the home grid");
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the string exactly;
     * contentEquals compares against the CharSequence, so styled text with the same characters
     * also matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity waitFor(AppRun run, Class<? extends Activity> screen) {
        // The screen's simple name labels the wait; top() is read again afterwards, so the
        // returned activity is the one that met the check.
        run.until(screen.getSimpleName(), () -> screen.isInstance(run.top()));
        return run.top();
    }

    /** The window system's part: the preview surface exists now. */
    private static void surfaceCreated(View surfaceView) {
        // Every callback registered on the shadow's fake holder gets the view's real holder; a
        // view that is not a SurfaceView fails the cast.
        SurfaceHolder holder = ((SurfaceView) surfaceView).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The last packet with this key the PC got from the pad. */
    private static String last(AppRun run, int key) {
        // Scans all received packets and keeps overwriting found, so the latest match wins; the
        // assertion fails the test when no packet has the key.
        String found = null;
        for (String packet : run.server.received()) {
            if (packet.contains("\"key\":" + key)) {
                found = packet;
            }
        }
        assertTrue("no packet " + key, found != null);
        return found;
    }

    /**
     * The pad's camera: Robolectric's, which hands takePicture an empty picture, here takes a JPEG
     * of the scene at the picture size set, and gives NV21 preview frames of it while previewing.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The camera whose preview last started, or null once it is released; tests use it to push
         * frames and to check that the camera was let go.
         */
        static DeviceCamera open;
        @RealObject
        private Camera camera;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            // Set after the real preview starts, so open only becomes non-null for a camera whose
            // preview has begun.
            open = this;
        }

        @Implementation
        protected void release() {
            super.release();
            // Only the tracked camera clears open; releasing some other Camera leaves open
            // pointing at the previewing one.
            if (open == this) {
                open = null;
            }
        }

        void frame() {
            // Calls made with no preview running are ignored, so the polling loops can call
            // frame() repeatedly.
            if (!isPreviewing()) {
                return;
            }
            Camera.Size size = getParameters().getPreviewSize();
            // A 320x240 preview, for example, gives 76800 luma bytes plus 38400 chroma bytes.
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            for (int i = 0; i < size.width * size.height; i++) {
                // Luma rises with the column and each row repeats the same ramp: at width 640,
                // column 320 gets 320*255/640 = 127.
                nv21[i] = (byte) (i % size.width * 255 / size.width);   // brighter to the right
            }
            // Chroma bytes of 128 carry no colour, so the frame is a grey ramp.
            Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
            invokePreviewCallback(nv21);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG size follows whatever picture size the app set on the parameters.
            Camera.Size size = getParameters().getPictureSize();
            Bitmap scene = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            new Canvas(scene).drawColor(Color.rgb(30, 90, 60));   // the blackboard
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The shutter callback runs first, then the JPEG callback with the compressed bytes
            // and the real Camera; raw receives nothing.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /**
     * The pad's H.264 encoder, plainly: SPS/PPS in the output format, and for each NV12 frame one
     * IDR unit (start code, NAL header) carrying the mean luma of each 16x16 block.
     */
    private static class H264 implements ShadowMediaCodec.CodecConfig.Codec {
        private int width;
        private int height;

        @Override
        public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
            // The size comes from the format the app configures and fixes the luma stride used in
            // process.
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            // csd-0 and csd-1 each begin with the 4-byte start code followed by a NAL header byte.
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f}));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}));
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            // Every frame starts with the same 5 bytes, start code and NAL header, and the block
            // means follow.
            out.put(new byte[]{0, 0, 0, 1, 0x65});
            // Only whole 16x16 blocks are used: a 1080-row frame gives 67 block rows, and its last
            // 8 rows are skipped.
            for (int by = 0; by + 16 <= height; by += 16) {
                for (int bx = 0; bx + 16 <= width; bx += 16) {
                    int sum = 0;
                    for (int y = by; y < by + 16; y++) {
                        for (int x = bx; x < bx + 16; x++) {
                            // Reads luma relative to the buffer's current position with a stride
                            // of width, without moving that position.
                            sum += in.get(in.position() + y * width + x) & 0xff;
                        }
                    }
                    // A block has 256 pixels, so sum/256 is their mean from 0 to 255; a block
                    // whose pixels all read 127 gives 127.
                    out.put((byte) (sum / 256));
                }
            }
            // Moving the position to the limit marks the whole input as consumed.
            in.position(in.limit());
            // Counted only after the frame is written out; the RTMP test polls this count.
            encoded++;
        }
    }
}
