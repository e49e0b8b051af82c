package com.dratavo.qlcast.core.camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

/**
 * Receives camera lifecycle events and per-frame preview data as separate Y, U and V planes, with
 * the preview size and a row stride for reading them.
 */
public interface Camera2Listener {
    /**
     * 预览数据回调
     *
     * @param y
     * @param u
     * @param v
     * @param previewSize
     * @param stride
     */
    void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride);

    /**
     * 相机打开回调
     *
     * @param mCameraDevice
     * @param cameraId
     * @param previewSize
     * @param cameraOrientation
     * @param isMirror
     */
    void onCameraOpened(CameraDevice mCameraDevice, String cameraId, Size previewSize, int cameraOrientation, boolean isMirror);

    /**
     * 相机错误
     *
     * @param e
     */
    void onCameraError(Exception e);

    /**
     * 相机关闭
     */
    void onCameraClosed();

    /**
     * 相机为空
     */
    void onCameraNull();
}
