package cn.com.ql.common_module.common.util;

import java.io.File;

/**
 * Callback for a file download; Success and Fail are expected to end the progress stream.
 */
public interface ProgressListener{
    /**
     * 下载完成
     * @param result
     */
    void Success(File result);
    /**
     * 下载进度
     * @param total
     * @param loadedByte
     * @param percent
     * @param speed
     */
    void downloadProgress(long total, long loadedByte, float percent, long speed);

    /**
     * 下载失败
     */
    void Fail();
}
