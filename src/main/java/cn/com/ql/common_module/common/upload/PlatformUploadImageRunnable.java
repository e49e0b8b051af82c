/*
 * Compresses each selected image to a JPEG thumbnail, asks the server in one form request for one
 * file record per thumbnail, then uploads the thumbnails one by one and reports the collected
 * records through the callback. Count checks gate the three stages: every image must compress, the
 * server must return exactly as many records as files, and every upload must succeed. Otherwise
 * onError is called once with a message for that stage and run returns. compressLogic fills the
 * shared fileBean field, and run copies its values out before the next call. The requests block
 * the calling thread, so run needs a worker thread, since Android rejects network calls on the
 * main thread.
 */
package cn.com.ql.common_module.common.upload;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import com.dratavo.socketmodule.util.GsonUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台上传图片任务
 */

public class PlatformUploadImageRunnable implements Runnable {
    /**
     * Source images; run renames each item after compression, and applyFileBodyProduce reads those
     * names by index.
     */
    private List<LocalMedia> mImageItemList;
    private PlatformUploadCallback mPlatformUploadCallback;
    /**
     * Login token read once at construction and sent as the token header on every request of this
     * task.
     */
    private String token;
    /**
     * Single holder reused by every compressLogic call; each call overwrites its fields, so a
     * returned reference is only valid until the next call.
     */
    FileBean fileBean = new FileBean();

    public PlatformUploadImageRunnable(List<LocalMedia> imageItemList, PlatformUploadCallback platformUploadCallback) {
        this.mImageItemList = imageItemList;
        this.mPlatformUploadCallback = platformUploadCallback;
        this.token = AccountUtils.getInstance().getLoginToken();
    }


    /**
     * 这个方法内所有返回数据都为Json格式
     */
    @Override
    public void run() {
        List<File> files = new ArrayList<>(); //压缩完毕文件集合
        List<PlatformFileBean> platformFileBeanList = new ArrayList<>(); // 上传成功图片集合
        for (LocalMedia item : mImageItemList) {
            FileBean fileBean = compressLogic(item.getPath());
            if (fileBean != null) {//如果压缩成功就添加
                // Keeps the source file's name, not the thumbnail's, so the record request sends
                // the original name.
                item.setName(fileBean.fileName);
                files.add(fileBean.file);
            }
        }

        // One failed item aborts the whole batch; this also guarantees files.get(i) lines up with
        // mImageItemList.get(i) in applyFileBodyProduce.
        if (files.size() != mImageItemList.size()) {//压缩失败
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.compress_error)));
            return;
        }
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveListByEmptyData")
                .addHeader("token", token)
                .post(applyFileBodyProduce(files))
                .build();
        List<PlatformFileBean> platformFileBeans = new ArrayList<>();
        try {
            // Synchronous call through OkGo's shared OkHttpClient.
            String s = okHttpClient.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(s);
            String msg = jsonObject.optString("msg", "");
            int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
            if (code == CodeWithServer.SUCCESS) {
                platformFileBeans = GsonUtils.jsonToList(jsonObject.optString("data"), PlatformFileBean.class);
            } else if (code == CodeWithServer.TOKEN_INVALID) { //token失效
                // On an invalid token the list stays empty, so with any files the count check
                // below reports apply_id_error; the server message is shown 50 ms later through
                // OkGo's delivery handler.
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
        // Records pair with files by position; for example, the record at index 2 gives the url
        // and fileId for the third thumbnail.
        if (platformFileBeans.size() != files.size()) {// 申请id失败(注意！id数量与请求的Json格式数量不同)
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.apply_id_error)));
            return;
        }
        for (int i = 0; i < files.size(); i++) {// 提交上传图片请求
            try {
                // Each thumbnail is sent with the url and fileId of its record; the response data
                // is stored as that record's full url.
                String s = OkGo.<String>post(HttpAPI.getInstance().getInternetUrl() + "/webservice/file/saveOne")
                        .params("file", files.get(i))
                        .params("url", platformFileBeans.get(i).getFileUrl())
                        .params("fileId", platformFileBeans.get(i).getId())
                        .params("sync", 1)
                        .headers("token", token)
                        .execute()
                        .body()
                        .string();
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
                String msg = jsonObject.optString("msg", "");
                if (code == CodeWithServer.SUCCESS) {
                    String url = jsonObject.optString("data");
                    platformFileBeans.get(i).setFullUrl(url);
                    platformFileBeanList.add(platformFileBeans.get(i));
                } else if (code == CodeWithServer.TOKEN_INVALID) { //token失效
                    EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
                    OkGo.getInstance().getDelivery().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showText(BaseAppApplication.getAppApplication(), msg);
                        }
                    }, 50L);
                    // Leaving the loop early leaves fewer records than files, so the final check
                    // reports upload_error.
                    break;
                } else {// 上传失败
                    break;
                }
            } catch (IOException | JSONException e) {//上传失败
                e.printStackTrace();
                mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.upload_error)));
                return;
            }
        }
        // Success needs one record per file; for example, 3 files with the second rejected give 1
        // record and onError.
        if (files.size() != platformFileBeanList.size()) {//上传失败
            mPlatformUploadCallback.onError(new PlatformUploadException(BaseAppApplication.getAppApplication().getString(R.string.upload_error)));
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
        // Adds repeated names and sizes fields, one pair per file in list order, with the size in
        // bytes of the compressed thumbnail.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (int i = 0; i < files.size(); i++) {
            formBodyBuilder.add("names", mImageItemList.get(i).getName());
            formBodyBuilder.add("sizes", String.valueOf(files.get(i).length()));
        }
        return formBodyBuilder.build();
    }

    /**
     * 压缩逻辑：
     * 将图片压缩为JPEG缩略图，失败时返回null
     *
     * @param path 路径
     * @return 压缩目标
     */
    private FileBean compressLogic(String path) {
        try {
            File image = null;
            File file = new File(path);
                if (file.exists()){
                    fileBean.fileName = file.getName();

                    // Output path is the compress directory under external storage plus thumbnail_
                    // and a name from FileUtils.decodeNameByMD5 of the source's absolute path.
                    String compressFilePath = Environment.getExternalStorageDirectory()
                            + "/" + ENV.sdName+"/"+ENV.compressFileDir+"/" + "thumbnail_" + FileUtils.decodeNameByMD5(file.getAbsolutePath());
                    // Passes 1920 by 1080 bounds, JPEG format and quality 95 to ImageUtils; a null
                    // result counts as a failed compression.
                    image = ImageUtils.compressImage(file.getAbsolutePath(),
                            1920.0F, 1080.0F, Bitmap.CompressFormat.JPEG, 95, compressFilePath);
                    if (image != null){
                        fileBean.file = image;
                        return fileBean;
                    }else {
                        return null;
                    }

                }else {
                    return null;
                }
        } catch (Exception e) {
            // Any exception, including one from ImageUtils, is reported as a failed compression.
            return null;
        }
    }
    /**
     * Pairs the compressed file with the source file's name.
     */
    class FileBean{
        public File file;
        public String fileName;
    }

}
