/*
 * Uploads a list of existing files in two server steps. One form request registers all file names
 * and must return one record per file. Then each file is posted on its own, and its response data
 * is parsed into the record that is returned. A null or missing file, a failed registration or any
 * failed upload each end in a single onError call, and onSuccess gets the records only when every
 * file uploaded. Requests run synchronously, so run needs a worker thread.
 */
package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.util.AccountUtils;
import com.dratavo.socketmodule.util.GsonUtils;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台文件上传任务
 */

public class PlatformUploadSandboxFileRunnable implements Runnable {
    private List<File> mFileList;
    private PlatformUploadCallback mPlatformUploadCallback;
    private String token;

    public PlatformUploadSandboxFileRunnable(List<File> fileList, PlatformUploadCallback platformUploadCallback) {
        this.mFileList = fileList;
        this.mPlatformUploadCallback = platformUploadCallback;
        // Token read once here and sent with both the registration and every upload.
        this.token = AccountUtils.getInstance().getLoginToken();
    }


    /**
     * 这个方法内所有返回数据都为Json格式
     */
    @Override
    public void run() {
        List<File> files = new ArrayList<>(); //文件集合
        for (File item : mFileList) {
            if (item != null && item.exists()) {//如果文件存在
                files.add(item);
            }
        }

        // A null or missing file fails the whole task before any request, with an exception that
        // carries no message.
        if (files.size() != mFileList.size()) {//文件不存在
            mPlatformUploadCallback.onError(new PlatformUploadException());
            return;
        }
        List<PlatformFileBean> platformFileBeans;
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveListByEmptyData")
                .addHeader("token", token)
                .post(applyFileBodyProduce(files))
                .build();
        platformFileBeans = new ArrayList<>();
        try {
            String s = okHttpClient.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
            if (code == CodeWithServer.SUCCESS) {
                platformFileBeans = GsonUtils.jsonToList(jsonObject.optString("data"), PlatformFileBean.class);
            } else {
                // Any code but success is handled as a failed registration.
                throw new IOException();
            }
        } catch (IOException | JSONException e) {//请求失败
            e.printStackTrace();
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.apply_id_error)));
            return;
        }
        // The server must return exactly one record per file name sent.
        if (platformFileBeans.size() != files.size()) {// 申请id失败(注意！id数量与请求的Json格式数量不同)
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.apply_id_error)));
            return;
        }
        List<PlatformFileBean> platformFileBeanList = new ArrayList<>(); // 上传成功文件集合
        for (File item : files) {
            try {
                // Each upload sends only the file and token; the record reported for it comes from
                // this response.
                String s = OkGo.<String>post(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveOne")
                        .params("file", item)
                        .headers("token", token)
                        .execute()
                        .body()
                        .string();
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
                if (code == CodeWithServer.SUCCESS) {
                    PlatformFileBean platformFileBean = GsonUtils.jsonToBean(jsonObject.optString("data"), PlatformFileBean.class);
                    // A null bean from the data field counts as a failed upload.
                    if (platformFileBean != null) {//如果上传成功
                        platformFileBeanList.add(platformFileBean);
                    } else {// 上传失败
                        break;
                    }
                } else {// 上传失败
                    // Leaving early leaves fewer records than files, so the check below reports
                    // the failure.
                    break;
                }
            } catch (IOException | JSONException e) {//上传失败
                e.printStackTrace();
                mPlatformUploadCallback.onError(new PlatformUploadException());
                return;
            }
        }
        // For example, 4 files with the third rejected give 2 records, so onError is called
        // instead of onSuccess.
        if (files.size() != platformFileBeanList.size()) {//上传失败
            mPlatformUploadCallback.onError(new PlatformUploadException());
            return;
        } else {
            mPlatformUploadCallback.onSuccess(platformFileBeanList);
        }
    }

    /**
     * 申请上传多文件id时body的制造方法
     *
     * @param files 文件
     * @return requestBody
     */
    private RequestBody applyFileBodyProduce(List<File> files) {
        // Only names are sent, as one repeated names field per file.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (File item : files) {
            formBodyBuilder.add("names", item.getName());
        }
        return formBodyBuilder.build();
    }

}
