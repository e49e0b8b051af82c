/*
 * Downloads an APK from the URL in the start intent into a fixed directory on external storage and
 * shows progress in a notification. On success it opens the package installer for the saved file.
 * onStartCommand reads the extras, deletes any older copy and starts one asynchronous OkGo
 * request. The request's callback updates the notification, and the isDown flag stops a second
 * start from launching another download while one runs. getContentIntent rebuilds the same path
 * the download writes to, and destroying the service cancels the request by its tag.
 */
package cn.com.ql.common_module.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public class UpdateService extends Service {
    private String TAG = UpdateService.class.getSimpleName();
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Last percentage shown in the notification; downloadProgress compares each new value against
     * it to skip small steps.
     */
    private int mOldProgress = 0;
    private String mDownloadUrl;//下载地址
    private String apkName;//apk名称
    /**
     * True from the moment a download starts until onSuccess or onError clears it; shared between
     * onStartCommand and the callbacks of this one service instance.
     */
    private Boolean isDown = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            apkName = intent.getStringExtra("apk_name");
            if (apkName != null) {
                // Keeps only the last path segment, so "a/b/app.apk" becomes "app.apk" and the
                // file lands directly in dirPath.
                apkName = new File(apkName).getName();
            }
            mDownloadUrl = intent.getStringExtra("download_url");
            LogUtils.i(TAG, apkName + "," + mDownloadUrl);
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // getContentIntent builds the same directory from external storage plus ENV.sdName, so
            // the installer finds the file written here.
            final String dirPath = Environment.getExternalStorageDirectory() + File.separator + ENV.sdName;
            if (!isDown) {
                //避免文件重复
                File fullPath = new File(dirPath, apkName);
                // Removes an earlier file of the same name before the new one is written.
                if (fullPath.exists()) {
                    fullPath.delete();
                }
                isDown = true;
                //异步执行下载
                OkGo.<File>get(mDownloadUrl)
                        .tag(this)
                        .execute(new FileCallback(dirPath, apkName) {
                            // Runs once the file is fully written. It sends the install intent at
                            // once, so the installer opens without a tap on the notification, then
                            // stops the service and clears its notifications.
                            @Override
                            public void onSuccess(Response<File> response) {
                                ToastUtils.showText(getApplicationContext(), getString(R.string.down_success));
                                isDown = false;
                                try {
                                    getContentIntent().send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                stopSelf();
                                cancel();
                            }

                            // Clearing the flag lets a later start try the download again; the
                            // service itself keeps running.
                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                                isDown = false;
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                                super.downloadProgress(progress);
                                // fraction runs from 0 to 1, so 0.456 becomes 45 after the cast
                                // truncates.
                                int progression = (int) (progress.fraction * 100);
                                // Throttles updates: with mOldProgress at 5, a value of 7 is
                                // skipped and 8 is shown, and 100 is always shown. While
                                // mOldProgress is still 0, every callback passes.
                                if (mOldProgress == 0 || (mOldProgress > 0 && progression - mOldProgress > 2) || progression == 100) {
                                    mOldProgress = progression;
                                    notifyUser(progression);
                                }
                            }
                        });
            } else {
                // Fully qualified because the imported ToastUtils is the module's own class.
                com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.down_updating));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //更新通知栏信息
    private void notifyUser(int progress) {
        // A fresh notification is built for each update and posted under id 0, so it replaces the
        // previous one rather than stacking.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.login_logo)// 设置小图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.login_logo))// 设置大图标
                .setContentTitle(getString(R.string.app_name));
        // Values 1 to 100 show a determinate bar out of 100; any other value passes a zero
        // maximum, which removes the bar.
        if (progress > 0 && progress <= 100) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, false);
        }
        builder.setAutoCancel(true);//设置自动删除
        builder.setWhen(System.currentTimeMillis());//设置时间戳
        // Only the finished notification opens the installer when tapped; earlier ones carry an
        // empty intent.
        builder.setContentIntent(
                progress >= 100 ? getContentIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
        );
        mNotification = builder.build();
        mNotificationManager.notify(0, mNotification);
    }

    //消除通知栏
    private void cancel() {
        // cancelAll clears every notification this app has posted, not only the progress one.
        mNotificationManager.cancelAll();
    }

    /**
     * Wraps an ACTION_VIEW intent with the APK MIME type around the downloaded file; request code
     * 0 with FLAG_UPDATE_CURRENT makes repeated calls share one PendingIntent.
     */
    private PendingIntent getContentIntent() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + ENV.sdName, apkName);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because a Service context has no activity task to start the installer in.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Entry point for callers; the extra keys must match those read in onStartCommand.
     */
    public static void start(Context context, String apkName, String downloadUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("apk_name", apkName);
        intent.putExtra("download_url", downloadUrl);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged with this service in onStartCommand, so stopping the service
        // aborts an unfinished download.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
