/*
 * Uploads one file on SmartUpload's executor thread. Without a type, the image is first compressed
 * into a thumbnail, and with a type the file is sent as it is. A file ID is then requested, the
 * file is posted to a URL built from the returned DTO, and the server is told of completion. Only
 * then does the DTO reach FileDTOInterface. Every failure returns quietly without calling the
 * interface, so the caller detects failures only by counting DTOs. The steps must run in this
 * order, because the upload URL needs the DTO's file URL and the notification needs its id.
 */
package cn.com.ql.common_module.common.upload;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.ql.common_module.common.bean.FileInfoDTO;
import cn.com.ql.common_module.common.callback.CoJsonStringCallBack;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.util.AccountUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的执行类（线程）
 */
public class UploadRunnable implements Runnable {

    private String mPath;

    /**
     * Filled by applyForIdLogic; its file URL names the upload target and its id is used in the
     * completion notice.
     */
    private FileInfoDTO mFileInfoDTO;

    private File file;

    /**
     * Always the original file's name, even when a compressed thumbnail is the file actually sent.
     */
    private String fileName;

    private FileDTOInterface mFileDTOInterface;

    /**
     * Set only by the five-argument constructor and read only in uploadVideoLogic, which runs when
     * type is non-null.
     */
    private FileProgressInterface mFileProgressInterface;

    private String boxCode;

    /**
     * Non-null means: send the file unchanged through the asynchronous upload with progress; null
     * means: compress it as an image and upload it synchronously.
     */
    private String type;

    public UploadRunnable(String path, String boxCode, FileDTOInterface fileDTOInterface,String type) {
        mPath = path;
        mFileDTOInterface = fileDTOInterface;
        this.boxCode = boxCode;
        this.type = type;
    }

    public UploadRunnable(String path, String boxCode, FileDTOInterface fileDTOInterface, FileProgressInterface fileProgressInterface,String type) {
        mPath = path;
        mFileDTOInterface = fileDTOInterface;
        mFileProgressInterface = fileProgressInterface;
        this.boxCode = boxCode;
        this.type = type;
    }

    @Override
    public void run() {
        if(type!=null){
            file = new File(mPath);
            fileName = file.getName();
        }else {
            //压缩
            file = compressLogic();
        }
        // A missing source file or a failed compression ends the task without a DTO.
        if (file == null) {
            return;
        }
        //获取id
        mFileInfoDTO = applyForIdLogic();
        // A failed ID request also ends the task without calling the interface.
        if (mFileInfoDTO != null) {
            //上传
            if(type!=null){
                if(uploadVideoLogic()){
                    mFileDTOInterface.responseId(mFileInfoDTO);
                }
            }else {
                if(uploadLogic()){
                    mFileDTOInterface.responseId(mFileInfoDTO);
                }
            }
        }
    }

    /**
     * 压缩逻辑
     */
    private File compressLogic() {
        // Returns null when the source is missing, when decoding gives no bitmap, or when any
        // exception occurs; otherwise it returns the thumbnail written under external storage,
        // which then replaces the source for the upload.
        try {
            File compressFile = new File(mPath);
            fileName = compressFile.getName();
            if (!compressFile.exists()) {
                return null;
            }
            //同比例压缩质量
            Bitmap compressBitmap = ImageUtils.compressWithWidth(compressFile.getAbsolutePath());
            if (compressBitmap == null) {
                return null;
            }
            Bitmap thumbnailBitmap = ImageUtils.compressImg(compressBitmap);
            String newImgPath = Environment.getExternalStorageDirectory() + "/" + ENV.sdName + "/" + ENV.compressFileDir + "/" + "thumbnail_" + FileUtils.decodeNameByMD5(compressFile.getAbsolutePath());
            ImageUtils.writeToFileAndRelease(thumbnailBitmap, newImgPath, 100);
            return new File(newImgPath);
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * 申请上传ID
     */
    private FileInfoDTO applyForIdLogic() {
        // Sends a synchronous GET with the login token, the original name and the size; machineNo
        // is added only when boxCode is not empty.
        try {
            Response response = null;
            if(TextUtils.isEmpty(boxCode)) {
                response = OkGo.get(HttpAPI.getInstance().getBizFileInfoApply())
                        .headers("token", AccountUtils.getInstance().getLoginToken())
                        .params("name", fileName)
                        .params("attachmentCount", 1)
                        .params("size", file.length())
                        .execute();
            }else{
                response = OkGo.get(HttpAPI.getInstance().getBizFileInfoApply())
                        .headers("token", AccountUtils.getInstance().getLoginToken())
                        .params("name", fileName)
                        .params("machineNo", boxCode)
                        .params("attachmentCount", 1)
                        .params("size", file.length())
                        .execute();
            }
            JSONObject resultObject = new JSONObject(response.body().string());
            boolean success = resultObject.optBoolean("success");
            // If success is true but data is absent, the empty default makes Gson return null, and
            // run then skips the upload.
            String obj = resultObject.optString("data", "");

            if (success) {
                return new Gson().fromJson(obj, FileInfoDTO.class);
            }

            return null;

        } catch (Exception e) {
            // Network, parsing and JSON errors all collapse to null, which stops the task.
            return null;
        }
    }

    /**
     * 上传
     */
    private boolean uploadLogic() {
        if (file.exists()) {
            try {
                List<File> list = new ArrayList<>();
                list.add(file);
                // The server file name comes from the DTO, and the size is the length of the file
                // actually sent, which is the thumbnail for images.
                String fullUrl = HttpAPI.getInstance().getSingleUpload() + "?FileName=" + mFileInfoDTO.getFileUrl() + "&FileSize=" + file.length() + "&UploadState=-1";
                PostRequest<String> postRequest = OkGo.<String>post(fullUrl)
                        .headers("token", AccountUtils.getInstance().getLoginToken())
                        .addFileParams("fileToUpload", list);
                // Synchronous; the reply counts only with code 1, as for the video upload's callback.
                Response response = postRequest.execute();
                // A missing code field falls back to FAILURE, so an unreadable reply counts as a
                // failed upload.
                boolean uploaded = response.isSuccessful() && new JSONObject(response.body().string()).optInt("code", CodeWithServer.FAILURE) == CodeWithServer.SUCCESS;
                response.close();
                if (!uploaded) {
                    return false;
                }
                // The completion notice is sent only after the upload is confirmed.
                notifyFileSuccess();
                return true;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 视频上传
     */
    private boolean uploadVideoLogic() {
        if (file.exists()) {
            List<File> list = new ArrayList<>();
            list.add(file);
            // Builds the same URL and multipart body as uploadLogic, but sends them through a
            // callback so that progress can be reported.
            String fullUrl = HttpAPI.getInstance().getSingleUpload() + "?FileName=" + mFileInfoDTO.getFileUrl() + "&FileSize=" + file.length() + "&UploadState=-1";
            PostRequest<String> postRequest = OkGo.<String>post(fullUrl)
                    .headers("token", AccountUtils.getInstance().getLoginToken())
                    .addFileParams("fileToUpload", list);
            // Asynchronous: this thread waits until the request ends and then reports its result.
            final boolean[] uploaded = {false};
            final CountDownLatch done = new CountDownLatch(1);
            postRequest.tag(1)
            .execute(new CoJsonStringCallBack<String>(String.class) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    uploaded[0] = true;
                    done.countDown();


                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    done.countDown();
                }

                @Override
                public void uploadProgress(Progress progress) {
                    super.uploadProgress(progress);
                    // Progress flows to SmartUpload, which forwards it to uploadBigFileCallback.
                    mFileProgressInterface.setProgress(progress);
                }
            });

            try {
                // Blocking here keeps the executor thread busy until the request ends; otherwise
                // run would return early, the executor could terminate, and allDoneLogic would
                // count before the DTO is added. An interrupt from shutdownNow makes the upload
                // count as failed.
                done.await();
            } catch (InterruptedException e) {
                return false;
            }
            if (uploaded[0]) {
                //通知
                notifyFileSuccess();
            }
            return uploaded[0];
        } else {
            return false;
        }
    }

    /**
     * 文件成功回调通知
     */
    private void notifyFileSuccess() {
        // Reports status 2 for the file id, with target 1 when a box code is present and 0
        // otherwise. A failure here is only printed, and the upload still counts as a success.
        try {
            OkGo.get(HttpAPI.getInstance().getBizFileInfoNotification())
                    .params("id", mFileInfoDTO.getId())
                    .params("target", TextUtils.isEmpty(boxCode) ? 0 : 1)
                    .params("status", 2)
                    .execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
