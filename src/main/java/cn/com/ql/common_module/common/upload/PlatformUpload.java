package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台上传入口: runs the platform upload tasks off the main thread. Their callbacks are called
 * on that upload thread.
 */
public class PlatformUpload {
    /**
     * A cached pool starts a new thread whenever none is idle, so several uploads run side by side
     * instead of queueing.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
     * creation thread-safe.
     */
    private static class PlatformUploadHolder {
        private static final PlatformUpload INSTANCE = new PlatformUpload();
    }

    public static PlatformUpload getInstance() {
        return PlatformUploadHolder.INSTANCE;
    }

    /**
     * Wraps the single picture in a one-item list so both overloads take the same batch path.
     */
    public void uploadImageByPicker(LocalMedia localMedia, PlatformUploadCallback callback) {
        List<LocalMedia> list = new ArrayList<>();
        list.add(localMedia);
        uploadImageByPicker(list, callback);
    }

    /**
     * Compresses every image, then uploads them as one batch.
     */
    public void uploadImageByPicker(List<LocalMedia> localMedias, PlatformUploadCallback callback) {
        EXECUTOR.execute(new PlatformUploadImageRunnable(localMedias, callback));
    }

    public void uploadIVideoByPicker(LocalMedia localMedia, PlatformUploadVideoCallback callback) {
        EXECUTOR.execute(new PlatformUploadVideoRunnable(localMedia, callback));
    }
}
