/*
 * Runs a camera screen with two states: a live preview on a SurfaceView, and a review state that
 * shows the captured JPEG in a zoomable view with an upload button. Each onResume asks for camera
 * and storage permissions. When they are granted, the camera is opened and its preview started,
 * and the surface callbacks restart the preview when the surface appears or changes. A capture
 * writes the picture to external storage, records its path in filePath and switches to review.
 * Upload sends that file to the platform, registers it with a course file list over HTTP, then
 * asks the PC over the socket to download it. An EventBus reply from the PC either opens the PC
 * file-share screen with the photo or shows the reply's message.
 */
package cn.com.ql.main_module.photograph.takephoto;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.SocketResponse;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.photograph.DownloadPhotosRequest;
import cn.com.ql.common_module.common.bean.platform.PlatformFileBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.upload.PlatformUpload;
import cn.com.ql.common_module.common.upload.PlatformUploadCallback;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.DensityUtil;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileSharePCActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dratavo.socketmodule.SocketClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

/**
 * Also serves as the SurfaceHolder callback for its own preview surface, so the preview is started
 * both from permission results and from surface lifecycle events.
 */
public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback {

    //判断是相机预览还是详情页
    private boolean isTakePhoto = false;

    //拍摄的照片存储路径
    private String filePath = "";
    /**
     * 用于显示 预览界面
     */
    private SurfaceView camera_surfaceview;
    /**
     * SurfaceView的支持
     */
    private SurfaceHolder mHolder;
    /**
     * 用于显示拍摄的图片
     */
    private PhotoView camera_img;
    /**
     * 拍照/上传按钮
     */
    private ImageView take_photo;
    /**
     * Back button in preview state and cancel button in review state; changeState switches its
     * text.
     */
    private TextView camera_back;
    /**
     * 相机
     */
    private Camera mCamera;
    /**
     * 照相id 默认后置照相机
     */
    private int mCameraId = 0;

    /**
     * Upload label, visible only in review state.
     */
    private  TextView tvUpload;

    /**
     * Photos handed to the PC file-share screen; tellPCToDownLoadPhotos appends one entry per
     * upload, so uploading the same photo twice adds two entries.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    private final int requestCode = 1002;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_photograph_takephoto_activity);
    }

    @Override
    protected void findViewById() {
        camera_surfaceview = (SurfaceView) findViewById(R.id.camera_surfaceview);
        mHolder = camera_surfaceview.getHolder();
        // Registering here lets surfaceCreated and surfaceChanged start the preview once a camera
        // is open.
        mHolder.addCallback(this);
        camera_img = (PhotoView) findViewById(R.id.camera_img);
        take_photo = (ImageView) findViewById(R.id.take_photo);
        camera_back = (TextView) findViewById(R.id.camera_back);
        tvUpload = findViewById(R.id.tv_upload);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {
        take_photo.setOnClickListener(noDoubleClickListener);
        camera_back.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // The null check stops a second open when onResume asks again while the camera is still
        // held; after onStop releases it, mCamera is null and the next grant reopens it.
        if (mCamera == null) {
            mCamera = getCamera(mCameraId);
            // getCamera returns null after showing its exit dialog, so in that case no preview is
            // started.
            if (mCamera != null && mHolder != null) {
                startPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        // Any denied request closes the screen.
        finish();
    }

    /**
     * Review-state action for the upload button: shows a loading dialog, uploads the file at
     * filePath, and on success passes the platform's file records to tellPCToDownLoadPhotos;
     * upload errors show a toast.
     */
    private void uploadPhotosAndShowOnScreen(){

        if(TextUtils.isEmpty(filePath)){
            ToastUtils.showText(getApplicationContext(),getString(R.string.no_picture_select_to_upload));
        }

        // With no network the method returns silently, before any dialog is shown.
        if(!NetworkUtils.isConnected()){
            return;
        }
        showLoadingDialog(getString(R.string.commit_ing));

        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(filePath);
        new PlatformUpload().uploadImageByPicker(localMedia, new PlatformUploadCallback() {
            @Override
            protected void onSuccess(List<PlatformFileBean> data) {
                dismissLoadingDialog();
                tellPCToDownLoadPhotos(data);
            }

            @Override
            protected void onError(Exception e) {
                dismissLoadingDialog();
                // The toast is posted through runOnUiThread so it is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(getApplicationContext(), getString(R.string.upload_fail));
                    }
                });
            }
        });
    }

    /**
     * 通知PC端下载图片
     */
    private void tellPCToDownLoadPhotos(List<PlatformFileBean> photos){

        // A null list from the upload callback ends here with no request sent.
        if(photos == null){
            return;
        }
        if(isDestroyed()){ //activity已销毁时不再处理回调
            return;
        }
        // Collects the full URL of each uploaded file; these URLs, not the local path, are what
        // the PC is told to download.
        final ArrayList<FileUrlBean> filesUrls = new ArrayList<>();
        for (PlatformFileBean bean:photos) {
            filesUrls.add(new FileUrlBean(bean.getFullUrl()));
        }
        // The local copy is recorded for the file-share screen opened by onMessageEvent; it is
        // added before the HTTP call, so it stays in the list even if that call fails.
        LocalMedia localMedia = new  LocalMedia();
        localMedia.setPath(filePath);
        selectList.add(localMedia);
        // Registers the upload with the logged-in account's course file list, sending type 5 and
        // only the id of the first uploaded file; the request is tagged with this activity so
        // onDestroy can cancel it.
        OkGo.<String>get(HttpAPI.getInstance().bizCourseLsFileListSend() + "?")
                .tag(this)
                .params("type", 5)
                .params("courseListId", AccountUtils.getInstance().getLoginAccount().getCourseListId())
                .params("fileInfoId", photos.get(0).getId())
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only after the server accepts the record is the PC asked, over the
                        // socket, to download all collected URLs; the PC's answer comes back as an
                        // event handled in onMessageEvent.
                        DownloadPhotosRequest downloadPhotosRequest = new DownloadPhotosRequest();
                        downloadPhotosRequest.setKey(SocketAgreement.DOWNLOAD_PIC_PAD_PC_KEY);
                        downloadPhotosRequest.setPhotos(filesUrls);
                        SocketClient.getInstance().sendPacket(downloadPhotosRequest);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the PC is not notified; only the base callback runs.
                        super.onError(response);

                    }
                });
    }

    /**
     * Switches between preview (false) and review (true). It swaps which of the surface and image
     * view is visible and changes the button drawable, the upload label and the back/cancel text.
     * It then stores the flag that the click listener reads.
     */
    private void changeState(boolean isTakePhoto) {
        if (isTakePhoto) {
            camera_img.setVisibility(View.VISIBLE);
            camera_surfaceview.setVisibility(View.GONE);
            take_photo.setBackgroundResource(R.drawable.photograph_uploadphoto_selector);
            tvUpload.setVisibility(View.VISIBLE);
            camera_back.setText(getString( R.string.app_cancel));
        } else {
            take_photo.setBackgroundResource(R.drawable.photograph_takephoto_selector);
            camera_surfaceview.setVisibility(View.VISIBLE);
            camera_img.setVisibility(View.GONE);
            tvUpload.setVisibility(View.GONE);
            camera_back.setText(getString( R.string.back));
        }
        this.isTakePhoto = isTakePhoto;
    }

    /**
     * 从索引获取照相机
     */
    private Camera getCamera(int cameraId) {
        Camera camera = null;
        try {
            // Camera.open can throw, for example when the camera is unavailable; the exception is
            // only logged, leaving camera null.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e("camdbg", "打开相机失败");
        }
        // A null camera shows a dialog that finishes the activity, but the null is still returned,
        // so callers must check it.
        if (camera == null) {
            displayFrameworkBugMessageAndExit();
        }
        return camera;
    }

    /**
     * Both OK and cancel (back key or touching outside) finish the activity, so the screen cannot
     * stay open without a camera.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.main_take_photo));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * 开启预览
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        // Parameters are applied before the display and orientation are set, and startPreview
        // comes last; an IOException from setPreviewDisplay is only printed, leaving the preview
        // stopped.
        try {
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, camera);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void captrue() {
        // The shutter and raw callbacks are null, so only the compressed JPEG bytes arrive in
        // onPictureTaken.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                //生成图片
                Bitmap bitmap = null;
                BufferedOutputStream bos = null;
                try {
                    // The JPEG bytes are decoded to a bitmap and re-encoded at quality 100 rather
                    // than written out directly.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    //检查SD卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Each capture gets a new name from the current time in milliseconds under
                        // DCIM/Camera/ava. filePath is assigned before the write, so after a
                        // failed write it still names the new file.
                        filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + "ava" + File.separator + System.currentTimeMillis() + ".jpg";
                        File file = new File(filePath);

                        // mkdirs creates the ava folder on first use; failures here or in opening
                        // the stream surface as exceptions caught below, which return to preview
                        // state.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        //将照相的照片，放到系统相册中
                        MediaScannerConnection.scanFile(TakePhotoActivity.this, new String[]{filePath}, null, null);
                        //显示拍照后的图片
                        isTakePhoto = true;
                        changeState(isTakePhoto);
                        // The image view shows the file decoded again from disk, because the
                        // bitmap decoded above is recycled in finally.
                        camera_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    } else {
                        // Without mounted storage nothing is saved and the screen stays in preview
                        // state.
                        Toast.makeText(mContext, getString(R.string.no_sd_card_found), Toast.LENGTH_SHORT).show();
                        isTakePhoto = false;
                        changeState(isTakePhoto);
                    }
                } catch (Exception e) {
                    // Any failure in decoding or writing returns the screen to preview state.
                    e.printStackTrace();
                    isTakePhoto = false;
                    changeState(isTakePhoto);
                } finally {
                    // Closes the stream and recycles the decoded bitmap on every path; errors
                    // while closing are only printed.
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 按钮监听
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.take_photo) { //拍照、上传
                // isTakePhoto picks the action: in preview the button captures, in review it
                // uploads.
                if (!isTakePhoto) {
                    captrue();
                } else {
                    uploadPhotosAndShowOnScreen();
                }
            } else if (id == R.id.camera_back) { // 返回、取消
                // In review, back cancels to preview instead of closing; the saved file stays on
                // disk.
                if (!isTakePhoto) {
                    finish();
                } else {
                    // isTakePhoto is true in this branch, so this always switches to preview.
                    changeState(!isTakePhoto);
                }
            }
        }
    };

    /**
     * 优化预览界面
     */
    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        /* 聚焦模式*/
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //设置预览 尽可能的适合
        Camera.Size maxisize = null;
        // Scores each preview size by how close it is to the screen. Each axis ratio is folded
        // into 0..1, so sizes larger and smaller than the screen are treated alike; the worse axis
        // is the score. Example with a 1920x1200 screen: 1920x1080 gives 1 and 1200/1080 folded to
        // 0.9, scoring 0.9. 1280x720 gives 0.667 and 0.6, scoring 0.6, so 1920x1080 wins.
        float maxscope = 0.0f;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            float scopex = (float) DensityUtil.getScreenW(this) / (float) size.width;
            if (scopex > 1.0F) {
                scopex = 1.0F / scopex;
            }
            float scopey = (float) DensityUtil.getScreenH(this) / (float) size.height;
            if (scopey > 1.0F) {
                scopey = 1.0F / scopey;
            }
            float scope = Math.min(scopex, scopey);
            // The maxisize null test makes the first size count even when every score is zero; the
            // strict greater-than keeps the earlier of equal scores.
            if ((scope > maxscope) || (maxisize == null)) {
                maxscope = scope;
                maxisize = size;
            }
        }
        parameters.setPreviewSize(maxisize.width, maxisize.height);

        Log.i("camdbg","最佳预览尺寸-->"+maxisize.width+","+maxisize.height);

        //根据预览比例计算图片比例
        Camera.Size size = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPictureSizes(), maxisize.height);
        // The picture size comes from CameraUtil, chosen among the supported picture sizes using
        // the chosen preview height.
        Log.i("camdbg","图片尺寸-->"+size.width+","+size.height);
        //设置图片尺寸
        parameters.setPictureSize(size.width, size.height);
        //重新更新Camera 的Parameters
        camera.setParameters(parameters);
    }

    /**
     * 释放Camera
     */
    private void releaseCamera() {
        // Both onStop and onDestroy call this; the null check makes the second call do nothing,
        // and nulling mCamera lets permissionSuccess open the camera again later.
        if (mCamera != null) {
            /**将预览设置为null **/
            mCamera.setPreviewCallback(null);
            /**停止预览**/
            mCamera.stopPreview();
            /**释放相机资源**/
            mCamera.release();
            /**将相机设置为null**/
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a camera opened before its surface existed.
        if (mCamera != null) {
            startPreview(mCamera, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // Stops the preview and restarts it for the changed surface, re-running setupCamera
            // and the orientation.
            mCamera.stopPreview();
            startPreview(mCamera, holder);
        }
    }

    /**
     * The camera is released in onStop and onDestroy, not here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here frees the camera while the screen is hidden; the permission request in
        // onResume reopens it.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it is also the path that reopens the camera after onStop.
        requestPermission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        // Cancels the pending course file-list request tagged with this activity, so its callback
        // does not run after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Delivered on the main thread. For the download notice, success opens the PC file-share
     * screen with selectList and closes this one, and failure shows the response message. The
     * other matched message only closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(CommonEvent event) {
        if ("cn.com.qljy.ebookCollegeAssistant.notice_pc_download_pic".equals(event.getMessage())) {
            // The cast requires any event with this message to be a CommonDataEvent holding a
            // SocketResponse.
            SocketResponse response = (SocketResponse) ((CommonDataEvent) event).getData();
            if (response.isSuccess()) {
                Intent intent = new Intent(this, FileSharePCActivity.class);
                intent.putExtra("selectList",selectList);
                intent.putExtra("isRote",true);
                startActivity(intent);
                finish();
            }else {
                ToastUtils.showText(getApplicationContext(), response.getMsg());
            }
        } else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }
}
