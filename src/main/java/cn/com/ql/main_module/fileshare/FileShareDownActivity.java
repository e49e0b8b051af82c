/*
 * Downloads one shared file that arrives in the launching intent, shows its progress, and opens
 * the finished file. init may rewrite the file URL to the current internet host. The download
 * itself fetches from that rewritten URL, while the temp path and the database key come from the
 * original URL, so both stay the same whatever host is used. One button drives everything through
 * status: start, pause, continue, or open. The FileDownloader callbacks move status forward, and
 * the finished file is moved from its temp name and recorded so play can find it.
 */
package cn.com.ql.main_module.fileshare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.fileshare.FileShareDataListBean;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.database.AssistantDbHelper;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.FileOpenUtils;
import cn.com.ql.common_module.common.util.FileShareUtils;
import cn.com.ql.main_module.R;

import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileShareDownActivity extends BaseActivity {
    private LinearLayout app_com_back;
    private TextView app_com_title;
    private TextView video_name;
    private Button down_btn;
    private ProgressBar fileshare_progress;
    private TextView fileshare_progress_tv;
    private TextView video_des;
    private LinearLayout down_progress_layout;
    private ImageView imgPic;
    /**
     * Written only inside setStatus, which also restyles down_btn; the click handler reads it to
     * pick the action.
     */
    private int status = 0;//0：立即下载，1：下载中，2：已暂停，3：下载完成
    /**
     * Id returned by start(). completed resets it to 0, and comBack reads it to choose between
     * pausing and finishing.
     */
    private int downloadId;
    private FileShareDataListBean fileShareBean;
    /**
     * Maps each original file URL to its final local path, written on completion and read by play.
     */
    private AssistantDbHelper fileShareDb;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fileshare_down_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        app_com_title = (TextView) findViewById(R.id.app_com_title);
        video_name = (TextView) findViewById(R.id.video_name);
        down_btn = (Button) findViewById(R.id.down_btn);
        fileshare_progress = (ProgressBar) findViewById(R.id.fileshare_progress);
        fileshare_progress_tv = (TextView) findViewById(R.id.fileshare_progress_tv);
        video_des = (TextView) findViewById(R.id.video_des);
        down_progress_layout = (LinearLayout) findViewById(R.id.down_progress_layout);
        imgPic = (ImageView) findViewById(R.id.img_ic);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        down_btn.setOnClickListener(listener);
    }

    @Override
    protected void init() {
        fileShareDb = new AssistantDbHelper(FileShareDownActivity.this);
        app_com_title.setText(getString(R.string.file_down_load));
        // The intent must carry a bundle under fileBundle holding the bean under FileShareBean;
        // without it this line throws.
        Bundle bundle = getIntent().getBundleExtra("fileBundle");
        fileShareBean = (FileShareDataListBean) bundle.getSerializable("FileShareBean");
        String url = fileShareBean.getFileInfoFileUrl();
        String backupURL = url;
        String internetUrl = HttpAPI.getInstance().getInternetUrl();
        if (!internetUrl.equals(ENV.backupURL)) {
            try {
                URL nowURL = new URL(url);
                String path = nowURL.getPath();
                backupURL = HttpAPI.getInstance().getInternetUrl() + path;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            backupURL = url;
        }
        fileShareBean.setNewFileInfoFileUrl(backupURL);
        // Type 105 gets the ic_video image and every other type gets ic_pic.
        if (105 == fileShareBean.getFileType()) {
            imgPic.setImageResource(R.mipmap.ic_video);
        } else {
            imgPic.setImageResource(R.mipmap.ic_pic);
        }
        LogUtils.d(fileShareBean);

        video_name.setText(fileShareBean.getName());
        // Shows the total file size until the first progress callback replaces it.
        fileshare_progress_tv.setText(fileShareBean.getFileInfoFileSize());
        setStatus(0);//0：进入页面初始默认当前的状态
    }

    /***
     * OnClickListener
     *
     * 状态：
     *   0：立即下载，1：下载中（点击暂停），2：已暂停（点击继续下载），3：下载完成（点击打开文件）
     */

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                comBack();
            } else if (id == R.id.down_btn) {
                // State 0 also reveals the progress area. State 2 calls fileDownload again, which
                // creates a new task for the same temp path.
                if (status == 0) {
                    down_progress_layout.setVisibility(View.VISIBLE);
                    fileDownload();
                } else if (1 == status) {
                    pause();
                } else if (2 == status) {
                    fileDownload();
                } else if (3 == status) {
                    play();
                }
            }
        }
    };

    private void comBack() {
        // In states 0, 1 or 3, back only pauses when a task id is still set. The paused callback
        // then sets state 2 and leaves the screen open, so a second back press finishes. State 0
        // with no task and state 3 after completion both finish at once.
        if (2 != status && downloadId != 0) {
            pause();
        } else {
            finish();
        }
    }

    private void fileDownload() {
        // Fetches from the rewritten URL but writes to the temp name derived from the original
        // URL.
        downloadId = FileDownloader.getImpl().create(fileShareBean.getNewFileInfoFileUrl())
                .setPath(FileShareUtils.getTempFullFileName(fileShareBean.getFileInfoFileUrl()))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Bytes are shown in megabytes with two decimals: 1572864 of 3145728 gives
                        // 1.50M/3.00M, and a percent of 0.5 sets the bar to 50.
                        String progress = String.format("%.2f", Double.valueOf(soFarBytes) / 1024.0 / 1024.0) + "M/"
                                + String.format("%.2f", Double.valueOf(totalBytes) / 1024.0 / 1024.0) + "M";
                        fileshare_progress_tv.setText(progress);
                        float percent = (float) soFarBytes / totalBytes;
                        fileshare_progress.setProgress((int) (percent * 100));

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        down_progress_layout.setVisibility(View.GONE);
                        // Rebuilds the same temp path passed to setPath, so the file just written
                        // is the one that gets moved.
                        String filePath = FileShareUtils.getTempFullFileName(fileShareBean.getFileInfoFileUrl());//下载的临时文件
                        String
                                destFileName =
                                FileShareUtils.getDestFileName(filePath);//转移后的正式存放文件
                        if (!TextUtils.isEmpty(filePath)) {

                            FileShareUtils.moveFile(filePath, destFileName);
                            // Keyed by the original URL, matching the lookup in play.
                            fileShareDb.saveFileShareInfo(fileShareBean.getFileInfoFileUrl(), destFileName);//保存记录

                        }
                        // Clearing the id makes back finish at once instead of pausing.
                        downloadId = 0;
                        setStatus(3);

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        setStatus(2);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download stops like a paused one: the button offers to
                        // continue (a new try), and back finishes.
                        LogUtils.d("下载失败：" + e.getMessage());
                        setStatus(2);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag,
                                             boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes,
                                         int soFarBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
        // Runs right after start(), before any callback; callbacks later move the state to 2 or 3.
        setStatus(1);
    }

    /**
     * Only the values 0 to 3 change the button; any other value is stored with no change to the
     * UI.
     */
    public void setStatus(int status) {
        this.status = status;
        if (this.status == 0) {
            down_btn.setBackgroundResource(R.drawable.login_btn_selector);
            down_btn.setText(getString(R.string.file_share_download));
        } else if (1 == this.status) {
            down_btn.setBackgroundResource(R.drawable.pause_btn_selector);
            down_btn.setText(getString(R.string.file_share_pause));
        } else if (2 == this.status) {
            down_btn.setBackgroundResource(R.drawable.pause_btn_selector);
            down_btn.setText(getString(R.string.file_share_continue));
        } else if (3 == this.status) {
            // State 3 also swaps the icon, sets the finished text and hides the progress area for
            // good.
            imgPic.setImageResource(R.mipmap.fileshare_success);
            video_des.setText(getString(cn.com.ql.main_module.R.string.fileshare_alreadyshare_item_download_finish));
            down_progress_layout.setVisibility(View.GONE);
            down_btn.setBackgroundResource(R.drawable.fileshare_down_open_selector);
            down_btn.setText(getString(R.string.file_share_finish));
        }

    }


    private void pause() {
        // Uses the last task id; the paused callback then switches the button to continue.
        FileDownloader.getImpl().pause(downloadId);
    }

    private void play() {
        // Without a saved record for the original URL, the tap does nothing.
        String localFilePath = fileShareDb.getLocalFilePath(fileShareBean.getFileInfoFileUrl());
        if (!TextUtils.isEmpty(localFilePath)) {
            FileOpenUtils.openFile(FileShareDownActivity.this,
                    new File(localFilePath));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses with the current id, which is 0 after a completed download.
        FileDownloader.getImpl().pause(downloadId);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent message) {
        // The same close message used by the other screens finishes this one as well.
        if (message.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }

    }


}
