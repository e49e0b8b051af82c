package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;

import java.util.List;

/**
 * Result of a platform image or file upload. Both methods are called on the upload thread.
 */
public abstract class PlatformUploadCallback {

    /**
     * Runs on the upload thread; switch to the main thread before touching views here or in
     * onError.
     */
    protected abstract void onSuccess(List<PlatformFileBean> data);

    protected abstract void onError(Exception e);
}
