/*
 * Camera helpers reached through a lazily created singleton with no state of its own. One method
 * rotates the preview to match the current display rotation and the lens facing. The other picks a
 * supported size by height.
 */
package cn.com.ql.main_module.photograph.takephoto;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * 相机工具：预览方向、尺寸选择
 */
public class CameraUtil {

    private static CameraUtil instance;

    private CameraUtil() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    /**
     * 让预览画面跟随屏幕方向：屏幕旋转角与相机安装角合成，前置摄像头再做镜像补偿
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Unlisted rotations, that is ROTATION_0, leave degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor orientation 270 with the display at 90 gives
            // (270+90)%360 = 0, then (360-0)%360 = 0. With the display at 0 it gives 270, then 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera example: orientation 90 with the display at 0 gives 90. With the display
            // at 270 it gives (90-270+360)%360 = 180; adding 360 keeps the operand non-negative
            // before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 取高度与给定高度最接近的尺寸（相同时取宽度最大的），使图片与预览同高；列表为空时返回 null
     */
    public Camera.Size getPropSizeForHeight(List<Camera.Size> sizes, int height) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // The first size is taken without comparison, so a one-element list returns that
            // element whatever its height.
            if (best == null) {
                best = size;
                continue;
            }
            int diff = Math.abs(size.height - height);
            int bestDiff = Math.abs(best.height - height);
            if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
            }
        }
        return best;
    }
}
