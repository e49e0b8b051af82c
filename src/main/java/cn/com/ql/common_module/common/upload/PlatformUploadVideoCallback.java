/*
 * Callback for a single video upload: subclasses receive the uploaded record and OkGo progress,
 * and errors default to a toast.
 */
package cn.com.ql.common_module.common.upload;

import android.text.TextUtils;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.lzy.okgo.model.Progress;

public abstract class PlatformUploadVideoCallback {
    /**
     * Toasts only a PlatformUploadException with a non-empty message; other exceptions are dropped
     * unless a subclass overrides this.
     */
    protected void onError(Exception e) {
        if (e instanceof PlatformUploadException && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), e.getMessage());
        }
    }

    protected abstract void onSuccess(PlatformFileBean platformFileBean);

    protected abstract void onProgress(Progress progress);

}
