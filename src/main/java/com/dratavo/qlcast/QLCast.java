/*
 * Singleton that runs RTMP casting of either the camera or the phone screen. initAppContext must
 * come first because every start and stop path uses the stored context; initQLCastCallback and
 * setRTMPTargetUrl follow. The two start methods only record the mode and launch an activity.
 * readyScreenCast, given the screen-capture permission result, creates the codec thread. Push
 * state arrives through nativeCallback, which hops to the main thread to notify the caller, and on
 * error broadcasts and tears down. stopCast ends a cast and always broadcasts FINISH_CAST_SCREEN.
 */
package com.dratavo.qlcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dratavo.qlcast.core.codec.ScreenDataCodecThread;
import com.dratavo.qlcast.service.QLCastKeepAliveService;
import com.dratavo.qlcast.ui.QLCameraActivity;
import com.dratavo.qlcast.ui.QLPermissionActivity;
import com.rtmp.push.RtmpPushCallBack;

public class QLCast {

    /**
     * Written only through setCasting. startCameraCast returns early while this is true, but
     * startPhoneScreenCast does not check it.
     */
    private volatile boolean isCasting;

    private static volatile QLCast mQLCastInstance;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;

    private ScreenDataCodecThread screenDataCodecThread;

    public static final String QL_TAG = "QL_TAG";

    private Context mApplication;

    /**
     * Set by initAppContext to the absolute path of the app-specific external "data" directory.
     */
    public static String h264FileTempPath;
    public static int dpiForScreen;

    private QLCastCallback qlCastCallback;
    private String pushUrl;
    /**
     * True after startPhoneScreenCast and false after startCameraCast; exposed through isScreen().
     */
    private boolean isScreen;

    public static final String QL_INTENT_EXTRA_DATA = "QL_INTENT_EXTRA_DATA";
    public static final String FINISH_CAST_SCREEN = "QL_FINISH_CAST_SCREEN";

    /**
     * Local, in-process broadcast of FINISH_CAST_SCREEN with a boolean extra. stopCast sends false
     * and the push-error path sends true.
     */
    private void sendBroadcast(boolean isStartMain) {
        Intent intent = new Intent(FINISH_CAST_SCREEN);
        intent.putExtra(QL_INTENT_EXTRA_DATA,isStartMain);
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
    }

    /**
     * Used so that caller callbacks run on the main thread, whatever thread onRtmpPushState is
     * invoked on.
     */
    Handler mainThread = new Handler(Looper.getMainLooper());

    private QLCast(){

    }

    /**
     * Double-checked locking. The volatile field ensures another thread never sees a partly
     * constructed instance.
     */
    public static QLCast getInstance(){
        if(mQLCastInstance == null){
            synchronized (QLCast.class){
                if(mQLCastInstance == null){
                    mQLCastInstance = new QLCast();
                }
            }
        }

        return mQLCastInstance;
    }

    /**
     * Writes through mQLCastInstance, which is this same object once getInstance has run.
     */
    public QLCast initAppContext(Context context){
        mQLCastInstance.mApplication = context;
        h264FileTempPath = mApplication.getExternalFilesDir("data").getAbsolutePath();
        //获取屏幕的像素密度
        DisplayMetrics metrics = mQLCastInstance.mApplication.getResources().getDisplayMetrics();
        dpiForScreen = metrics.densityDpi;

        return mQLCastInstance;
    }

    public QLCast initQLCastCallback(QLCastCallback qlCastCallback){
        mQLCastInstance.qlCastCallback = qlCastCallback;
        return mQLCastInstance;
    }

    public QLCast setRTMPTargetUrl(String pushUrl){
        mQLCastInstance.pushUrl = pushUrl;
        return mQLCastInstance;
    }

    public boolean isCasting() {
        return isCasting;
    }

    public void setCasting(boolean casting) {
        isCasting = casting;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mApplication may not be an Activity context. A
     * missing URL only shows a toast and starts nothing.
     */
    public void startCameraCast(){
        if(isCasting){
            return;
        }
        if(TextUtils.isEmpty(pushUrl)){
            Toast.makeText(mApplication,mApplication.getString(R.string.ql_sdk_no_cast_url_ready),Toast.LENGTH_SHORT).show();
            return;
        }

        isScreen = false;


        Intent intent = new Intent(mApplication, QLCameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);

    }

    //关闭直播
    public void stopCast(){
        // The service stop and onFinish happen only once a codec thread exists, that is after
        // readyScreenCast. The broadcast with false is sent even when nothing was started.
        if(screenDataCodecThread != null){
            mApplication.stopService(new Intent(mApplication, QLCastKeepAliveService.class));
            screenDataCodecThread.stopCasting();
            if (qlCastCallback != null) {
                qlCastCallback.onFinish();
            }
        }
        sendBroadcast(false);
    }

    /**
     * Same teardown as stopCast, but with no onFinish and no broadcast, because the error handler
     * sends its own broadcast and reports onError instead.
     */
    private void stopScreenCastInnerByError(){
        if(screenDataCodecThread != null){
            mApplication.stopService(new Intent(mApplication, QLCastKeepAliveService.class));
            screenDataCodecThread.stopCasting();
        }
    }

    /**
     * Handed out through getNativeCallback. A code of 1 means push initialisation succeeded, and
     * any other value is treated as an error. When qlCastCallback is null, neither branch does
     * anything, including the teardown.
     */
    private RtmpPushCallBack nativeCallback = new RtmpPushCallBack() {

        @Override
        public void onRtmpPushState(final int errorCode) {
            //1 表示推流初始化成功
            if(errorCode == 1){
                if(qlCastCallback != null){
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            qlCastCallback.onSuccess();
                        }
                    });

                }
            }else{
                if(qlCastCallback != null){
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Order on error: broadcast with true, then stop the service and codec
                            // thread, then report the code to the caller.
                            sendBroadcast(true);

                            stopScreenCastInnerByError();

                            qlCastCallback.onError(errorCode);
                        }
                    });

                }
            }
        }

    };

    public RtmpPushCallBack getNativeCallback(){
        return nativeCallback;
    }

    public QLCastCallback getQlCastCallback(){
        return qlCastCallback;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isScreen() {
        return isScreen;
    }

    /**
     * Does not check isCasting. The permission activity is expected to hand the capture result to
     * readyScreenCast.
     */
    public void startPhoneScreenCast(){

        if(TextUtils.isEmpty(pushUrl)){
            Toast.makeText(mApplication,mApplication.getString(R.string.ql_sdk_no_cast_url_ready),Toast.LENGTH_SHORT).show();

            return;
        }

        isScreen = true;
        Intent intent = new Intent(mApplication, QLPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }



    /**
     * Always passes RESULT_OK, so call it only with the data Intent from a granted capture
     * request. If the manager is null, mMediaProjection keeps its earlier value, which is null at
     * first.
     */
    public void readyScreenCast(Intent data){
        mMediaProjectionManager = (MediaProjectionManager) (mApplication.getSystemService(Context.MEDIA_PROJECTION_SERVICE));
        if (mMediaProjectionManager != null) {
            mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
        }
        // Replaces the reference to any earlier codec thread, so stopCast and the error path only
        // reach the newest one.
        screenDataCodecThread = new ScreenDataCodecThread();
        screenDataCodecThread.startCollect(mMediaProjection);
    }

}
