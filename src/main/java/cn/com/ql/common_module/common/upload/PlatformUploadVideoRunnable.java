/*
 * Uploads one video in two steps. A blocking request registers its name and size and returns a
 * single file record. Then the file is posted asynchronously with that record's id and url. Once
 * the upload is queued, run returns, and the OkGo callback passes the outcome, the upload progress
 * and any error to the PlatformUploadVideoCallback. A registration failure, including an invalid
 * token, ends in onError with apply_id_error, and an upload failure ends with upload_error.
 */
package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import com.dratavo.socketmodule.util.GsonUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台上传视频任务
 */

public class PlatformUploadVideoRunnable implements Runnable {
    private LocalMedia mVideoItem;
    private PlatformUploadVideoCallback mPlatformUploadCallback;
    private String token;

    public PlatformUploadVideoRunnable(LocalMedia videoItem, PlatformUploadVideoCallback platformUploadCallback) {
        this.mVideoItem = videoItem;
        this.mPlatformUploadCallback = platformUploadCallback;
        // Token read once at construction and used for both requests.
        this.token = AccountUtils.getInstance().getLoginToken();
    }

    /**
     * 这个方法内所有返回数据都为Json格式
     */
    @Override
    public void run() {
        // The path is not checked here; File.length gives 0 for a missing file, and that size is
        // sent.
        File file = new File(mVideoItem.getPath());
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveByEmptyData")
                .addHeader("token", token)
                .post(applyFileBodyProduce(file))
                .build();
        PlatformFileBean platformFileBean = null;
        try {
            // Blocking call, so this part of run needs a worker thread.
            String s = okHttpClient.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
            String msg = jsonObject.optString("msg", "");
            if (code == CodeWithServer.SUCCESS) {
                platformFileBean = GsonUtils.jsonToBean(jsonObject.optString("data"), PlatformFileBean.class);
            } else if (code == CodeWithServer.TOKEN_INVALID) {//token失效
                // On an invalid token the record stays null, so the null check below reports
                // apply_id_error, and the server message is shown 50 ms later.
                EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
                OkGo.getInstance().getDelivery().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(BaseAppApplication.getAppApplication(), msg);
                    }
                }, 50L);
            } else {
                // Any other code goes to the same catch as network and parse failures.
                throw new IOException();
            }
        } catch (IOException | JSONException e) {//请求失败
            e.printStackTrace();
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.apply_id_error)));
            return;
        }
        if (platformFileBean == null) {// 未取得文件id
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.apply_id_error)));
            return;
        }
        // Copy that never changes, so the anonymous callback can capture it while platformFileBean
        // itself is reassigned above.
        PlatformFileBean finalPlatformFileBean = platformFileBean;
        // Execute with a callback returns at once; OkGo reports the result through the methods
        // below.
        OkGo.<String>post(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveOne")
                .params("file", file)
                .params("fileId", platformFileBean.getId())
                .params("url", platformFileBean.getFileUrl())
                .params("sync", 1)
                .headers("token", token)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response body replaces the record's file url before the record is
                        // passed to the caller.
                        finalPlatformFileBean.setFileUrl(response.body());
                        mPlatformUploadCallback.onSuccess(finalPlatformFileBean);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        // Each progress update from OkGo is passed on unchanged.
                        mPlatformUploadCallback.onProgress(progress);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        // After the base class handling, the caller gets a generic upload_error
                        // message rather than the response details.
                        mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.upload_error)));
                    }
                });
    }

    /**
     * 申请上传文件id时body的制造方法
     *
     * @param file 要转为body的文件
     * @return body
     */
    private RequestBody applyFileBodyProduce(File file) {
        // Sends single name and size fields, with the size in bytes from File.length.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("name", file.getName());
        formBodyBuilder.add("size", String.valueOf(file.length()));
        return formBodyBuilder.build();
    }
}
