/*
 * Uploads one or more images, a video or a single file and reports the gathered results to the
 * caller. Each entry point first requests the box-exist URL. A non-empty reply becomes boxCode and
 * size is set to the number of files expected. One UploadRunnable per path then goes to a
 * single-thread executor, and allDoneLogic waits on another thread for that executor to finish
 * before comparing the collected DTOs with size. The outcome goes to whichever callback the
 * constructor set, and errorUse keeps the guarded error paths from reporting twice. An EventBus
 * subscription lets an interruptUpload event cancel the work, and because allDoneLogic shuts the
 * executor down, an instance serves one upload call.
 */
package cn.com.ql.common_module.common.upload;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import cn.com.ql.common_module.common.bean.FileInfoDTO;
import cn.com.ql.common_module.common.bean.ImageItem;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.event.CommonEvent;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能上传器
 */
public class SmartUpload{

    /**
     * Receives the DTO of each file whose upload succeeded; it is filled from the executor thread
     * and handed to the success callback as is.
     */
    private ArrayList<FileInfoDTO> dataList;

    /**
     * Becomes true once an error has been reported, so later failures on the same instance stay
     * silent instead of calling onError again.
     */
    private boolean errorUse;

    /**
     * Body of the box-exist reply; each UploadRunnable sends it as machineNo when it is not empty
     * and uses its emptiness to pick the notification target.
     */
    private String boxCode;

    /**
     * Only one of the two callbacks is set, depending on the constructor used, so every report
     * null-checks both.
     */
    private UploadCallback callback;

    private UploadBigFileCallback uploadBigFileCallback;

    /**
     * A single worker thread runs the uploads one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Stays -1 until a box code arrives, then holds the expected file count; with 3 images of
     * which 2 succeed, dataList ends at 2, which differs from 3, and an UploadException is
     * reported.
     */
    private int size = -1;

    /**
     * Registering here lets interruptUpload events reach onMessageEvent; the success and error
     * paths unregister again.
     */
    public SmartUpload(UploadBigFileCallback uploadBigFileCallback){
        this.uploadBigFileCallback = uploadBigFileCallback;
        dataList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Same as the big-file constructor, but its results go to the plain callback, which receives
     * no progress.
     */
    public SmartUpload(UploadCallback uploadCallback){
        this.callback = uploadCallback;
        dataList = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * 上传一张图片的逻辑
     * @param imageItem 图片
     */
    public synchronized void upLoadLogic(final ImageItem imageItem){
        // When offline, no request is sent: the error is reported once, a toast asks the user to
        // check the connection, and the instance unregisters.
        if(!NetworkUtils.isConnected()){
            if(!errorUse) {
                if(callback!=null){
                    callback.onError(new NetworkErrorException());
                }
                if (uploadBigFileCallback != null) {
                    uploadBigFileCallback.onError(new NetworkErrorException());
                }
                ToastUtils.showShort("请检查网络连接");
                errorUse = true;
            }
            EventBus.getDefault().unregister(this);
            return;
        }
        // The box lookup is tagged with this instance; the uploads start only from its success
        // handler, so boxCode is set before any UploadRunnable reads it.
        OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl())
                .tag(this)
                .execute(new CoJsonObjectCallBack<String>(String.class)  {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            boxCode = response.body();
                            size = 1;
                            try {
                                // A null type makes the runnable compress the image before
                                // uploading it.
                                asynTask(imageItem.path,null);
                                // Returns at once, since the waiting happens on a thread that
                                // allDoneLogic starts.
                                allDoneLogic();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // An empty body ends the flow as a failed box lookup.
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response){
                        // boxCode is cleared so that a failed lookup leaves no stale code behind.
                        super.onError(response);
                        boxCode = null;
                        if(!errorUse) {
                            if(callback!=null){
                                callback.onError(new NetworkErrorException());
                            }
                            if (uploadBigFileCallback != null) {
                                uploadBigFileCallback.onError(new NetworkErrorException());
                            }
                            errorUse = true;
                        }
                        // Inside the anonymous callback, this is the callback itself, so the outer
                        // instance must be named to unregister it.
                        EventBus.getDefault().unregister(SmartUpload.this);
                    }
                });

    }

    /**
     * 上传一组图片
     * @param imageItems 图片数组
     */
    public synchronized void upLoadLogic(final ImageItem[] imageItems){
        // Unlike the single-image overload, this path reports without consulting or setting
        // errorUse.
        if(!NetworkUtils.isConnected()){
            if(callback!=null){
                callback.onError(new NetworkErrorException());
            }
            if (uploadBigFileCallback != null) {
                uploadBigFileCallback.onError(new NetworkErrorException());
            }
            ToastUtils.showShort("请检查网络连接");
            EventBus.getDefault().unregister(this);
            return;
        }
        OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl())
                .tag(this)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            boxCode = response.body();
                            // An empty array gives size 0 and submits nothing, so dataList stays
                            // at 0, which equals size, and success is reported with an empty list.
                            size = imageItems.length;
                            try {
                                for (ImageItem imageItem : imageItems) {
                                    asynTask(imageItem.path,null);
                                }
                                allDoneLogic();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response){
                        super.onError(response);
                        boxCode = null;
                        if(!errorUse) {
                            if(callback!=null){
                                callback.onError(new NetworkErrorException());
                            }
                            if (uploadBigFileCallback != null) {
                                uploadBigFileCallback.onError(new NetworkErrorException());
                            }
                            errorUse = true;
                        }
                        EventBus.getDefault().unregister(SmartUpload.this);
                    }
                });

    }

    /**
     * 上传一组多媒体
     * @param imageItems 多媒体集合
     */
    public synchronized void upLoadLogic(final List<LocalMedia> imageItems){
        // This overload has no connectivity check; being offline surfaces through the lookup's
        // onError instead.
        OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl())
                .tag(this)
                .execute(new CoJsonObjectCallBack<String>(String.class)  {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            boxCode = response.body();
                            // Every list entry is counted, duplicates included, and each is
                            // uploaded separately.
                            size = imageItems.size();
                            try {

                                for (LocalMedia imageItem : imageItems) {
                                    asynTask(imageItem.getPath(),null);
                                }

                                allDoneLogic();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response){
                        super.onError(response);
                        boxCode = null;
                        if(!errorUse) {
                            if(callback!=null){
                                callback.onError(new NetworkErrorException());
                            }
                            if (uploadBigFileCallback != null) {
                                uploadBigFileCallback.onError(new NetworkErrorException());
                            }
                            errorUse = true;
                        }
                        EventBus.getDefault().unregister(SmartUpload.this);
                    }
                });

    }

    /**
     * 上传视频
     * @param video 视频
     */
    public synchronized void upLoadVideo(final LocalMedia video){
        // Uses type "video", so the file is sent without compression and its progress reaches
        // uploadBigFileCallback.
        OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl())
                .tag(this)
                .execute(new CoJsonObjectCallBack<String>(String.class)  {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            boxCode = response.body();
                            size = 1;
                            try {
                                asynTask(video.getPath(),"video");
                                allDoneLogic();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response){
                        super.onError(response);
                        boxCode = null;
                        if(!errorUse) {
                            if(callback!=null){
                                callback.onError(new NetworkErrorException());
                            }
                            if (uploadBigFileCallback != null) {
                                uploadBigFileCallback.onError(new NetworkErrorException());
                            }
                            errorUse = true;
                        }
                        EventBus.getDefault().unregister(SmartUpload.this);
                    }
                });

    }

    /**
     * 上传一个文件
     * @param path 文件路径
     */
    public synchronized void upLoadLogic(final String path){
        // The path is given a null type, so even a non-image file goes through the image
        // compression step, and if compression yields no file, that file is dropped.
        OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl())
                .tag(this)
                .execute(new CoJsonObjectCallBack<String>(String.class)  {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!TextUtils.isEmpty(response.body())) {
                            boxCode = response.body();
                            size = 1;
                            try {
                                asynTask(path,null);
                                allDoneLogic();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response){
                        super.onError(response);
                        boxCode = null;
                        if(!errorUse) {
                            if(callback!=null){
                                callback.onError(new NetworkErrorException());
                            }
                            if (uploadBigFileCallback != null) {
                                uploadBigFileCallback.onError(new NetworkErrorException());
                            }
                            errorUse = true;
                        }
                        EventBus.getDefault().unregister(SmartUpload.this);
                    }
                });

    }

    /**
     * A non-null type selects the constructor carrying a progress listener; it calls
     * uploadBigFileCallback when the big-file constructor set one.
     */
    private void asynTask(String path,String type) throws InterruptedException {
        if(type!=null) {
            executor.submit(new UploadRunnable(path, boxCode, new FileDTOInterface() {
                @Override
                public void responseId(FileInfoDTO dto) {
                    if (dto != null) {
                        // Runs on the executor thread after the upload and its completion notice;
                        // a file with no DTO is not added, and that lowers the count that
                        // allDoneLogic checks.
                        dataList.add(dto);

                    }
                }
            }, new FileProgressInterface() {
                @Override
                public void setProgress(Progress progress) {
                    if (uploadBigFileCallback != null) {
                        uploadBigFileCallback.onProgress(progress);
                    }
                }
            },type));
        }else {
            executor.submit(new UploadRunnable(path, boxCode, new FileDTOInterface() {
                @Override
                public void responseId(FileInfoDTO dto) {
                    if (dto != null) {
                        dataList.add(dto);

                    }
                }
            },type));
        }
    }

    private void allDoneLogic() throws InterruptedException {

        // shutdown lets queued uploads finish but accepts no new ones, so isTerminated turns true
        // only after the last runnable returns.
        executor.shutdown();
        //条件阻塞
        new Thread(){
            @Override
            public void run() {
                // Spins until the executor terminates; it runs on its own thread so the caller of
                // allDoneLogic is not blocked.
                while(true){
                    if(executor.isTerminated()){
                        break;
                    }
                }

                // Equal counts mean every submitted file produced a DTO.
                if(dataList.size() == size){
                    if(callback!=null){
                        callback.onSuccess(dataList);
                    }
                    if(uploadBigFileCallback!=null){
                        uploadBigFileCallback.onSuccess(dataList);
                    }
                    EventBus.getDefault().unregister(SmartUpload.this);
                    return;
                }
                // Any shortfall, such as 1 of 2 files missing, is reported as UploadException, but
                // only if no earlier error was reported.
                if(!errorUse) {
                    if(callback!=null){
                        callback.onError(new UploadException());
                    }
                    if (uploadBigFileCallback != null) {
                        uploadBigFileCallback.onError(new UploadException());
                    }
                    errorUse = true;
                }
                EventBus.getDefault().unregister(SmartUpload.this);
            }
        }.start();
    }

    /**
     * Delivered on the main thread when any CommonEvent is posted; only interruptUpload messages
     * act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event){
        if(event.getMessage().equals(EventRules.interruptUpload)){
            // shutdownNow drops queued uploads and interrupts the running one; the watcher thread,
            // if started, then sees termination, and errorUse set here keeps its failure branch
            // from reporting again.
            executor.shutdownNow();
            if (!errorUse) {
                if(callback!=null){
                    callback.onError(new UploadException());
                }
                if (uploadBigFileCallback != null) {
                    uploadBigFileCallback.onError(new UploadException());
                }
                errorUse = true;
            }
            EventBus.getDefault().unregister(this);
        }
    }
}
