/*
 * Shows the camera preview in a 16:9 box as tall as the screen, records it through a Recorder at
 * 1280x720 and pushes each encoded frame into an RTSP StreamServer on the screen-service port.
 * init creates the server and asks for camera permission. Only when permission is granted is a
 * surface callback added, so the Recorder is built on the first surfaceCreated. Frames reach the
 * server through onDataAvailable. The recorder and streamServer fields are shared by every
 * teardown path, and each is set to null after close so a later path skips it.
 */
package cn.com.ql.main_module.photograph.takevideo;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.ava.rtspserver.network.StreamServer;
import cn.com.ava.rtspserver.network.VideoFrame;
import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.screen.ScreenEventBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.util.DateUtils;
import cn.com.ql.common_module.common.util.DeviceUtils;
import cn.com.ql.common_module.common.util.FileUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.photograph.takevideo.media.Recorder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.config.SocketConfig;
import com.dratavo.socketmodule.packet.Packet;

import java.io.IOException;
import java.net.InetAddress;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeVideoActivity extends BaseActivity implements Recorder.RecorderCallback, StreamServer.StreamServerCallback {

    private LinearLayout app_com_back;
    private SurfaceHolder m_surfaceHolder;
    private SurfaceView camera_layout;
    /**
     * Passed to requestPermission; permissionSuccess and permissionFail act without checking which
     * code came back.
     */
    private static int requestCode = 2001;
    private int screenHeight = 0;
    private Recorder recorder;   // 记录器
    private StreamServer streamServer;
    @Override
    protected void loadViewLayout() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.module_main_photograph_takevideo_activity);
    }

    @Override
    protected void findViewById() {
        camera_layout = findViewById(R.id.camera_layout);
        app_com_back = findViewById(R.id.app_com_back);
        screenHeight = ScreenUtils.getScreenHeight();
        // The width is derived from the height to match the 16:9 recording size, with the multiply
        // done before the integer divide: a height of 1080 gives 1920 and 720 gives 1280, while
        // 1000 gives 16000/9 = 1777.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 16*screenHeight/9, screenHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        camera_layout.setLayoutParams(params);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recorder may not exist yet (back before surfaceCreated); onStop sends the
                // end packet.
                stopRecorder();
            }
        });
    }

    @Override
    protected void init() {
        // The server is opened before the camera permission is granted; the URL packet goes out
        // only if the screen is still open a second later.
        initService();
        requestPermission(new String[]{Manifest.permission.CAMERA},requestCode);
    }

    private void initService() {
        try {
            // If the constructor throws, streamServer stays null and no URL packet is scheduled.
            // onDataAvailable then drops every frame through its null check.
            streamServer = new StreamServer(this, SocketConfig.Screen_Service_Port);

            streamServer.setWiFiAvailable(true);
            streamServer.setH264Available(true);
            streamServer.setAudioAvailable(false);
            streamServer.setTorch(false);
            sendSuccessPacket();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendSuccessPacket() {
        // The URL is sent one second later on the main looper, not at once, and not once the
        // screen is finishing (the end packet has gone or is going out).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                ScreenEventBean bean = new ScreenEventBean();
                bean.setKey(SocketAgreement.START_VIDEO_PAD_PC_KEY);
                bean.setUrl("rtsp://"+ DeviceUtils.getIP(TakeVideoActivity.this.getApplicationContext())+":"+SocketConfig.Screen_Service_Port+"/video/h264");
                LogUtils.d(bean.toString());
                SocketClient.getInstance().sendPacket(bean);
            }
        },1000);

    }

    /**
     * Sends a bare packet carrying only the finish key. It is called from onStop, so it also goes
     * out when the screen is only hidden.
     */
    private void sendPacket() {
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.FINISH_VIDEO_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // The surface callback is registered only after the grant. If permission is denied, no
        // Recorder is ever built and permissionFail finishes the screen.
        m_surfaceHolder = camera_layout.getHolder();
        m_surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // The first surface builds the Recorder. If that fails, recorder stays null and
                // the dialog below ends the screen.
                if( recorder==null ) {
                    try {
                        recorder = new Recorder(TakeVideoActivity.this, false, 1280, 720);
                        recorder.setSurface(m_surfaceHolder.getSurface());
                    } catch( Exception e ) {
                        e.printStackTrace();
                        displayFrameworkBugMessageAndExit();
                    }
                }
                else {
                    try {
                        // A Recorder kept from an earlier surface is attached to the new one
                        // instead of being rebuilt.
                        recorder.setSurface(m_surfaceHolder.getSurface());
                    }
                    catch( IOException e ) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if( recorder!=null ) {
                    try {
                        // Detaches the surface being destroyed while keeping the Recorder itself
                        // open.
                        recorder.setSurface(null);
                    }
                    catch( IOException e ) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * OK and cancel both finish the activity, so the user cannot stay on a screen without a
     * recorder.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.take_video));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               finish();
            }
        });
        builder.show();
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        ToastUtils.showText(this,getString(R.string.no_video_permission_please_apply));
        finish();
    }

    @Override
    public void onDataAvailable(VideoFrame videoFrame) {
        // Frames that arrive before the server exists, after onDestroy or after a failed creation
        // are dropped. If push is interrupted, only that frame is lost.
        if(streamServer!=null){
            try {
                streamServer.push(videoFrame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The finish packet goes out before the recorder is closed. stopRecorder then also calls
        // finish, so leaving the screen in any way ends the whole session.
        sendPacket();
        stopRecorder();
    }
    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; stopRecorder additionally
        // closes the recorder.
        super.onBackPressed();
        stopRecorder();
    }

    /**
     * Nulling the recorder makes later calls and onDestroy skip the close. finish runs even when
     * no recorder exists.
     */
    private void stopRecorder(){
        if( recorder!=null ) {
            recorder.close();
            recorder = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that never passed through stopRecorder, such as the dialog, permissionFail
        // or the close event. The stream server is closed only here.
        if( recorder!=null ) {
            recorder.close();
            recorder = null;
        }
        if(streamServer!=null){
            streamServer.close();
            streamServer = null;
        }
    }

    /**
     * The stream lifecycle and control callbacks are accepted but do nothing; among the server
     * callbacks, only onNewConnection acts.
     */
    @Override
    public void onStreamStarted(InetAddress clientAddress, String clientName, String serverAddress, long serverPort) {

    }

    @Override
    public void onStreamStopped(InetAddress clientAddress, String clientName, String serverAddress, long serverPort) {

    }

    @Override
    public void onControlRequest(String name, String content) {

    }

    @Override
    public void onZoom(float zoom) {

    }

    @Override
    public void onTorch(boolean torch) {

    }

    @Override
    public void onFrameRate(float fps) {

    }

    @Override
    public void onFrameSizeChanged(Point viewRatio) {

    }

    @Override
    public void onNewConnection() {
        // Writes today's date followed by the word for "connected" to a file on the SD card, once
        // per new connection.
        FileUtils.writeFileToSD(DateUtils.getStringToday()+"已经连接");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent messageEvent) {
        // This runs on the main thread. Finishing here leads on to onStop, which sends the finish
        // packet and closes the recorder.
        if(messageEvent.getMessage().equals("cn.com.ava.ebook.padstatussynclose")){
            finish();
        }
    }
}
