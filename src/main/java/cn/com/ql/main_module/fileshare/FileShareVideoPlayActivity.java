/*
 * Acts as a remote control for a video played on a PC over the socket connection, sending packets
 * keyed by SocketAgreement constants and following the PC's state through EventBus CommonEvents.
 * isPlaying mirrors play/stop and picks both the play button image and whether a tap sends play or
 * stop. The first play tap, while isPCDownloadComplete is false, sends a download request for
 * fileUrl and shows a loading dialog. The download response event dismisses it and, on success,
 * sets the flag and starts playback, so later taps play directly. init rebases fileUrl onto the
 * current internet base URL, and onDestroy tells the PC to leave playback.
 */
package cn.com.ql.main_module.fileshare;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.SocketResponse;
import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;
import cn.com.ql.common_module.common.bean.ppt.DownloadVideosRequest;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileShareVideoPlayActivity extends BaseActivity {

    private LinearLayout app_com_back;
    private TextView app_com_title;
    private TextView video_name;
    private ImageView video_retreat, video_play, video_forward;

    /**
     * The address sent to the PC in the download request; it is fixed once in init.
     */
    private String fileUrl;
    /**
     * Local mirror of playback state, changed both by this activity's taps and by events from the
     * PC.
     */
    private boolean isPlaying = false;
    /**
     * Starts false and becomes true only on a successful download response; nothing resets it
     * while the activity lives.
     */
    private boolean isPCDownloadComplete = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_fileshare_videoplay_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back = (LinearLayout) this.findViewById(R.id.app_com_back);
        app_com_title = (TextView) this.findViewById(R.id.app_com_title);
        video_name = (TextView) this.findViewById(R.id.video_name);
        video_retreat = (ImageView) this.findViewById(R.id.video_retreat);
        video_play = (ImageView) this.findViewById(R.id.video_play);
        video_forward = (ImageView) this.findViewById(R.id.video_forward);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        video_retreat.setOnClickListener(listener);
        video_play.setOnClickListener(listener);
        video_forward.setOnClickListener(listener);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent commonEvent) {
        // Finish and stop events both show the play icon and clear isPlaying, so the next tap
        // sends play, or a download request if none has succeeded.
        if (commonEvent.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.video_play_finish")) {
            video_play.setBackgroundResource(R.drawable.fileshare_video_play_selector);
            isPlaying = false;
        } else if (commonEvent.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.video_play")) {
            video_play.setBackgroundResource(R.drawable.fileshare_video_stop_selector);
            isPlaying = true;
        } else if (commonEvent.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.video_stop")) {
            video_play.setBackgroundResource(R.drawable.fileshare_video_play_selector);
            isPlaying = false;
        } else if (commonEvent.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.video_play_exit")) {
            finish();
        } else if (commonEvent.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.video_download_response")) {
            dismissLoadingDialog();
            // This message is expected to arrive as a CommonDataEvent carrying a SocketResponse.
            SocketResponse socketResponse = (SocketResponse) ((CommonDataEvent) commonEvent).getData();
            if (socketResponse.isSuccess()) {
                isPCDownloadComplete = true;
                videoPlay();
            } else {
                // The flag stays false, so the next play tap sends the download request again.
                ToastUtils.showText(getApplicationContext(),socketResponse.getMsg());
            }
        } else if (commonEvent.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }

    /**
     * One listener serves all four buttons and dispatches on the view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.app_com_back) {
                finish();
            } else if (id == R.id.video_retreat) {
                // Rewind and fast forward send bare packets carrying only a key and leave
                // isPlaying and the icon untouched.
                Packet pFastReverse = new Packet();
                pFastReverse.setKey(SocketAgreement.VIDEO_BACKWARD_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pFastReverse);
            } else if (id == R.id.video_play) {
                // Three cases: playing sends stop; stopped with the video downloaded sends play;
                // otherwise the PC is first asked to download.
                if (isPlaying) {
                    videoStop();
                } else {
                    if(isPCDownloadComplete){
                        videoPlay();
                    }else {
                        tellPCToDownloadVideo();
                    }
                }
            } else if (id == R.id.video_forward) {
                Packet pHighSpeed = new Packet();
                pHighSpeed.setKey(SocketAgreement.VIDEO_SPEED_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pHighSpeed);
            }

        }
    };


    @Override
    protected void init() {
        app_com_title.setText(getString(R.string.file_share_video_title));

        Intent intent = getIntent();
        fileUrl = getIntent().getStringExtra("fileUrl");
        // Unless the base is the backup URL, fileUrl becomes the base followed by the original
        // URL's path, so its host, port and any query string are not kept; if parsing fails,
        // fileUrl stays as passed in.
        if (!HttpAPI.getInstance().getInternetUrl().equals(ENV.backupURL)) {
            URL url = null;
            try {
                url = new URL(fileUrl);
                String path = url.getPath();
                fileUrl = HttpAPI.getInstance().getInternetUrl() + path;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        String fileName = intent.getStringExtra("fileName");
        video_name.setText(fileName);
    }

    /**
     * 停止
     */
    private void videoStop() {
        // The icon and flag change before the PC answers; a later stop event from the PC sets the
        // same state again.
        video_play.setBackgroundResource(R.drawable.fileshare_video_play_selector);
        isPlaying = false;
        Packet pStop = new Packet();
        pStop.setKey(SocketAgreement.VIDEO_STOP_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pStop);
    }

    /**
     * 播放
     */
    private void videoPlay() {
        // Like videoStop, the UI switches at once rather than waiting for the PC's play event.
        video_play.setBackgroundResource(R.drawable.fileshare_video_stop_selector);
        isPlaying = true;
        Packet pPlay = new Packet();
        pPlay.setKey(SocketAgreement.VIDEO_PLAY_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pPlay);
    }

    /**
     * 通知PC下载视频
     */
    private void tellPCToDownloadVideo() {
        // The request carries a list holding a single FileUrlBean for this video.
        ArrayList<FileUrlBean> fileUrlBeans = new ArrayList<>();
        FileUrlBean fileUrlBean = new FileUrlBean(fileUrl);
        fileUrlBeans.add(fileUrlBean);
        DownloadVideosRequest downloadVideosRequest = new DownloadVideosRequest();
        downloadVideosRequest.setVideos(fileUrlBeans);
        downloadVideosRequest.setKey(SocketAgreement.DOWNLOAD_VIDEO_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(downloadVideosRequest);
        // The dialog stays up until the download response event dismisses it.
        showLoadingDialog(getString(R.string.waiting_play));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit packet goes out on every destroy, including one triggered by the PC's own exit
        // event.
        Packet pExitVideoPlay = new Packet();
        pExitVideoPlay.setKey(SocketAgreement.VIDEO_BACK_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pExitVideoPlay);
    }


}
