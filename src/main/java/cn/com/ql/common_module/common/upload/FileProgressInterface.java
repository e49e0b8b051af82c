package cn.com.ql.common_module.common.upload;

import com.lzy.okgo.model.Progress;

/**
 * Upload progress of a video sent by UploadRunnable.
 */
public interface FileProgressInterface {
    void setProgress(Progress progress);
}
