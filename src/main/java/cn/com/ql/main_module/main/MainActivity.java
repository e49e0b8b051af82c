/*
 * Runs the teacher's main screen. It shows the logged-in account, watches connectivity broadcasts
 * and EventBus messages, and drives a socket session with the server. Session flow: a scan-login
 * event triggers connectSocket. A connection-success event installs the packet handler and sends
 * the login packet. The server's in-class or not-in-class replies then rebuild the function grid
 * or show the waiting panel. Every click goes through one shared click handler and a grid item
 * listener. Every logout path converges on offineLine. When the stored login config selects
 * RTMP_CLIENT, the video button pushes the camera through QLCast and reports the start and finish
 * of the push over the socket.
 */
package cn.com.ql.main_module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.LoginConfig;
import cn.com.ql.common_module.common.bean.LoginPCBean;
import cn.com.ql.common_module.common.bean.MainIconBean;
import cn.com.ql.common_module.common.bean.group.GetGroupStateResponse;
import cn.com.ql.common_module.common.bean.group.GroupStartResponse;
import cn.com.ql.common_module.common.bean.login.LoginPCBackBean;
import cn.com.ql.common_module.common.bean.screen.ScreenEventBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.OneClickListener;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.socket.MessageLogicHandler;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.BroadcastReceiverListener;
import cn.com.ql.common_module.common.util.NetUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.barrage.BarrageActivity;
import cn.com.ql.main_module.classquestion.ClassQuestionActivity;
import cn.com.ql.main_module.fileshare.FileShareMainActivity;
import cn.com.ql.main_module.group.GroupActivity;
import cn.com.ql.main_module.personal.AboutActivity;
import cn.com.ql.main_module.personal.NoticeActivity;
import cn.com.ql.main_module.photograph.takephoto.TakePhotoActivity;
import cn.com.ql.main_module.photograph.takevideo.TakeVideoActivity;
import cn.com.ql.main_module.ppt.DemonstrationPPTListActivity;
import cn.com.ql.main_module.trackpad.TrackPadActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.QLCastCallback;
import com.dratavo.qlcast.ui.QLCameraActivity;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;
import com.dratavo.socketmodule.util.GsonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path, so other modules open the screen by path string rather than
 * by class reference.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity {

    /**
     * Backing list for the grid adapter. It is cleared and refilled on each in-class event, and
     * its order must match the position switch in the grid item listener.
     */
    private List<MainIconBean> mainIconBeans = new ArrayList<>();

    private TextView tvExits;
    private LinearLayout llPhoto, llVideo;
    private ImageView imageClose, imageIcon, imagePerson;
    private RelativeLayout rlTakePhoto, rlNoInClass;
    private TextView tvAbout;
    private DrawerLayout drawerLayout;
    private CoAccountBean account;
    /**
     * Lets closeSocketAndReconn skip the first reconnect-type broadcast after registration. Only
     * states 1 to 4 clear the flag; state 0 leaves it untouched.
     */
    private boolean isFirst = true;
    private GridView gridView;
    private MainIconAdapter adapter;
    private BroadcastReceiverListener screenListener;
    private BroadcastReceiver wifiStatus_Receiver;
    /**
     * Set in init from the stored login config and stays false when that config is absent. It
     * chooses between a QLCast camera push and TakeVideoActivity for the video button.
     */
    private boolean isRTMP;//判断当前采集方式

    /**
     * One handler shared by every clickable view, dispatched on view id. Most navigation branches
     * return early while the photo panel is visible or the drawer is open, so taps behind an
     * overlay do not launch screens.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_sb) {
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (isNavDrawerOpen()) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, BarrageActivity.class));
            } else if (id == R.id.rl_barrage) {
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (isNavDrawerOpen()) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, BarrageActivity.class));
            } else if (id == R.id.rl_wb) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                ARouter.getInstance().build("/main/whiteBoardActivity").navigation();
            } else if (id == R.id.rl_white_board) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                ARouter.getInstance().build("/main/whiteBoardActivity").navigation();
            } else if (id == R.id.rl_s) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, FileShareMainActivity.class));
            } else if (id == R.id.rl_share) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, FileShareMainActivity.class));
            } else if (id == R.id.rl_tp) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, TrackPadActivity.class));
            } else if (id == R.id.rl_track) {
                if (isNavDrawerOpen()) {
                    return;
                }
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                startActivity(new Intent(MainActivity.this, TrackPadActivity.class));
            } else if (id == R.id.rl_ph) {
                // Shows the photo panel only from GONE; if the panel is already visible, the tap
                // does nothing.
                if (rlTakePhoto.getVisibility() == View.GONE) {
                    rlTakePhoto.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.rl_photo) {
                if (rlTakePhoto.getVisibility() == View.GONE) {
                    rlTakePhoto.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.photograph_close) {
                // Hides the photo panel, which re-enables the navigation branches that check its
                // visibility.
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    rlTakePhoto.setVisibility(View.GONE);
                }
            } else if (id == R.id.photograph_takephoto) {
                // 开启拍照界面
                Intent intent = new Intent(MainActivity.this, TakePhotoActivity.class);
                startActivity(intent);
            } else if (id == R.id.photograph_takevideo) {
                // makeUrlToSDK must run first because it sets the push target URL that
                // startCameraCast streams to. The QLCast callbacks were registered in init only
                // when isRTMP is true.
                if (isRTMP){
                    makeUrlToSDK();
                    QLCast.getInstance().startCameraCast();
                }else {
                    // 开启录视频界面
                    Intent intent = new Intent(MainActivity.this, TakeVideoActivity.class);
                    startActivity(intent);
                }
            } else if (id == R.id.rl_group) {
                // This branch and the PPT branches below check only the photo panel, not the
                // drawer.
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                //分组页面
                startActivity(new Intent(MainActivity.this, GroupActivity.class));
            } else if (id == R.id.rl_ppt) {
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                //课堂展板
                startActivity(new Intent(MainActivity.this, DemonstrationPPTListActivity.class));
            } else if (id == R.id.rl_ppt_show) {
                if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                    return;
                }
                //课堂展板
                startActivity(new Intent(MainActivity.this, DemonstrationPPTListActivity.class));
            } else if (id == R.id.tv_about) {
                // The about and exit entries live in the drawer, so they have no drawer or panel
                // guard.
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            } else if (id == R.id.tv_exits) {
                exit();
            } else if (id == R.id.image_icon) {
                // Hides the photo panel before opening the drawer so both overlays are never shown
                // together. If the drawer is already open, nothing happens.
                if (!isNavDrawerOpen()) {
                    rlTakePhoto.setVisibility(View.GONE);
                    drawerLayout.openDrawer(Gravity.START);
                }
            } else if (id == R.id.tv_cancel_account) {
                // Confirmation dialog: the left button only dismisses, and the right button starts
                // the account-cancel request.
                new CommonDialogBuilder(MainActivity.this).setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE)
                        .setTopIcon(R.mipmap.class_img_failure, 96, 96).setTitleText("注销后数据将无法找回，确定要注销帐号吗？")
                        .setLeftButtonText("取消").setRightButtonText("确定").setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                        .setListener(new TwoClickListener() {
                            @Override
                            public void clickLeft(View v) {
                            }

                            @Override
                            public void clickRight(View v) {
                                cancelAccount();
                            }
                        }).build().show();
            } else if (id == R.id.tv_person_notice) {
                startActivity(new Intent(MainActivity.this, NoticeActivity.class));
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.main_module_new_main_activity);
    }

    @Override
    protected void findViewById() {
        // setListener and init dereference these fields, so this lookup has to happen before
        // either of them runs.
        rlTakePhoto = (RelativeLayout) this.findViewById(R.id.photograph_layout);
        imageClose = (ImageView) this.findViewById(R.id.photograph_close);
        llPhoto = (LinearLayout) this.findViewById(R.id.photograph_takephoto);
        llVideo = (LinearLayout) this.findViewById(R.id.photograph_takevideo);
        tvAbout = (TextView) this.findViewById(R.id.tv_about);
        tvExits = (TextView) this.findViewById(R.id.tv_exits);

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        imageIcon = (ImageView) this.findViewById(R.id.image_icon);
        imagePerson = (ImageView) this.findViewById(R.id.image_person);
        tvClassState = (TextView) this.findViewById(R.id.tv_class_state);
        tvTeacherName = (TextView) this.findViewById(R.id.tv_name);
        tvCourse = (TextView) this.findViewById(R.id.tv_course);
        tvClass = (TextView) this.findViewById(R.id.tv_class);
        rlNoInClass = (RelativeLayout) this.findViewById(R.id.rl_not_class);
        gridView = (GridView) this.findViewById(R.id.gridview);
        tvCancelAccount = (TextView) this.findViewById(R.id.tv_cancel_account);
        tvPersonNotice = (TextView) this.findViewById(R.id.tv_person_notice);

    }

    @Override
    protected void setListener() {
        // Only these eight views use the shared handler here; the function tiles are handled by
        // the grid listener below.
        imageClose.setOnClickListener(noDoubleClickListener);
        llPhoto.setOnClickListener(noDoubleClickListener);
        llVideo.setOnClickListener(noDoubleClickListener);
        tvAbout.setOnClickListener(noDoubleClickListener);
        tvExits.setOnClickListener(noDoubleClickListener);
        imageIcon.setOnClickListener(noDoubleClickListener);
        tvCancelAccount.setOnClickListener(noDoubleClickListener);
        tvPersonNotice.setOnClickListener(noDoubleClickListener);

        //功能面板
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, DemonstrationPPTListActivity.class));
                        break;
                    case 1:
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, FileShareMainActivity.class));
                        break;
                    case 2:
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, ClassQuestionActivity.class));
                        break;
                    case 3:
                        if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, BarrageActivity.class));
                        break;
                    case 4:
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        // The photo tile opens the overlay panel instead of a screen, so only the
                        // drawer guard applies.
                        if (rlTakePhoto.getVisibility() == View.GONE) {
                            rlTakePhoto.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if (isGroup) {
                            if (isNavDrawerOpen()) {
                                return;
                            }
                            if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            startActivity(new Intent(MainActivity.this, GroupActivity.class));
                        } else {
                            if (isNavDrawerOpen()) {
                                return;
                            }
                            if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            ARouter.getInstance().build("/main/whiteBoardActivity").navigation();
                        }
                        break;
                    case 6:
                        if (isGroup) {
                            if (isNavDrawerOpen()) {
                                return;
                            }
                            if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            ARouter.getInstance().build("/main/whiteBoardActivity").navigation();
                        } else {
                            if (isNavDrawerOpen()) {
                                return;
                            }
                            if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            startActivity(new Intent(MainActivity.this, TrackPadActivity.class));
                        }
                        break;
                    case 7:
                        if (isNavDrawerOpen()) {
                            return;
                        }
                        if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, TrackPadActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Appends to mainIconBeans without clearing it, so the caller must clear the list first or the
     * tiles duplicate. onMessageEvent does this before each call.
     */
    private void initIcons(boolean isGroup) {
        MainIconBean demonstrationBean = new MainIconBean(getString(R.string.Demonstration_cn), getString(R.string.Demonstration_en), R.mipmap.demonstration_icon);
        MainIconBean shareBean = new MainIconBean(getString(R.string.Share_cn), getString(R.string.Share_en), R.mipmap.main_share);
        MainIconBean ques = new MainIconBean(getString(R.string.Question_cn), getString(R.string.Question_en), R.mipmap.question);
        MainIconBean sub = new MainIconBean(getString(R.string.Subtitles_cn), getString(R.string.Subtitles_en), R.mipmap.subtitles);
        MainIconBean photo = new MainIconBean(getString(R.string.PhotoGraph_cn), getString(R.string.PhotoGraph_en), R.mipmap.photograph);
        MainIconBean group = new MainIconBean(getString(R.string.Group_cn), getString(R.string.Group_en), R.mipmap.group);
        MainIconBean whiteBoard = new MainIconBean(getString(R.string.Whiteboard_cn), getString(R.string.Whiteboard_en), R.mipmap.whiteboard);
        MainIconBean trackpad = new MainIconBean(getString(R.string.Trackpad_cn), getString(R.string.Trackpad_en), R.mipmap.main_trackpad);
        mainIconBeans.add(demonstrationBean);
        mainIconBeans.add(shareBean);
        mainIconBeans.add(ques);
        mainIconBeans.add(sub);
        mainIconBeans.add(photo);
        // When present, the group tile sits at index 5 and shifts whiteboard and trackpad up by
        // one; the grid listener's isGroup branches depend on this.
        if (isGroup) {
            mainIconBeans.add(group);
        }
        mainIconBeans.add(whiteBoard);
        mainIconBeans.add(trackpad);

    }

    @Override
    protected void init() {
        // The login account must already be stored, because its fields are read here without a
        // null check.
        account = AccountUtils.getInstance().getLoginAccount();
        tvClass.setText(account.getCourseListName());
        tvTeacherName.setText(account.getTeacherName());
        tvCourse.setText(account.getCourseName());
        updateIconImageView();
        //监听网络状态，当网络断开，断开业务链接，或重连
        initWifiStatusReceiver();
        //登录类型不为2时隐藏注销按钮
        if(2!= SPUtils.getInstance("boxinfo").getInt("TYPE")) tvCancelAccount.setVisibility(View.GONE);
        //判断当前码流方式
        LoginConfig loginConfig = GsonUtils.jsonToBean(SPUtils.getInstance("boxinfo").getString("loginConfig", ""), LoginConfig.class);
        // A missing or unparsable config leaves isRTMP at its current value, which is false on
        // first init.
        if (loginConfig!=null){
            // Calling equals on the constant keeps a null stream type from throwing and simply
            // selects the non-RTMP path.
            if ("RTMP_CLIENT".equals(loginConfig.getStudentStream())){
                isRTMP = true;
            }else {
                isRTMP = false;
            }
        }
        // QLCast callbacks are registered only in RTMP mode, which is the only mode in which the
        // video button calls startCameraCast.
        if (isRTMP){
            //实例化QLCast
            initQLCast();
        }
    }


    /**
     * Binds QLCast to the application context and wires its outcomes to socket packets. Success
     * announces the push URL to the server, while both error and finish send the finish packet so
     * the server stops expecting the stream.
     */
    private void initQLCast(){
        QLCast.getInstance().initAppContext(getApplicationContext()).initQLCastCallback(new QLCastCallback() {
            @Override
            public void onSuccess() {
                ScreenEventBean screenEventBean = new ScreenEventBean();
                screenEventBean.setKey(SocketAgreement.START_VIDEO_PAD_PC_KEY);
                screenEventBean.setUrl(QLCast.getInstance().getPushUrl());
                // The packet carries the key and the URL QLCast reports as its push address, so
                // the receiving side can pull the same stream.
                SocketClient.getInstance().sendPacket(screenEventBean);
            }

            @Override
            public void onError(int error) {
                exitQLCast();
            }

            @Override
            public void onFinish() {
                exitQLCast();
            }
        });
    }

    /**
     * A bare packet with only the finish key set; no URL or user data is attached.
     */
    private void exitQLCast(){
        Packet packet = new Packet();
        packet.setKey(SocketAgreement.FINISH_VIDEO_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
    }

    /**
     * Loads the avatar into both the drawer icon and the personal image. When the active server
     * URL differs from ENV.backupURL, only the path of the stored avatar URL is kept and appended
     * to the active server URL, which drops the stored host, port and query.
     */
    private void updateIconImageView() {
        String iconUrl = AccountUtils.getInstance().getLoginAccount().getAvatar();
        if (!HttpAPI.getInstance().getInternetUrl().equals(ENV.backupURL)) {// 非备用地址时用当前服务地址替换头像地址
            try {
                URL url = new URL(iconUrl);
                String newIpUrl = url.getPath();
                iconUrl = HttpAPI.getInstance().getInternetUrl() + newIpUrl;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // The placeholder and error drawable are the same default header, so a failed or empty
        // avatar still shows a round image.
        Glide.with(this).load(iconUrl).apply(new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.mipmap.personal_header)
                .error(R.mipmap.personal_header)).into(imageIcon);
        Glide.with(this).load(iconUrl).apply(new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.mipmap.personal_header)
                .error(R.mipmap.personal_header)).into(imagePerson);

    }



    /**
     * Sends a GET to the account-cancel endpoint. Success shows a buttonless dialog whose click
     * handler calls offineLine. Failure shows a retry dialog whose right button calls this method
     * again, so each retry is one more user-started request with no limit.
     */
    private void cancelAccount() {
        OkGo.<Object>get(HttpAPI.getInstance().cancelTeacherAccount())
                .execute(new CoCompatCallback<Object>(Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        new CommonDialogBuilder(mContext).setTopIcon(CommonDialogBuilder.ICONRIGHT)
                                .setDialogButtonNumberType(CommonDialogBuilder.NOBUTTONTYPE).setTitleText("注销成功")
                                .setBoldTitle(true).setBoldCenterText(true)
                                .setListener((OneClickListener) v -> {
                                    offineLine();
                                }).setCancelAble(true).
                                build().show();
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        new CommonDialogBuilder(MainActivity.this).setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE).setTopIcon(R.mipmap.class_img_failure, 96, 96)
                                .setTitleText("帐号注销出错了，请重试").setLeftButtonText("取消").setRightButtonText("重试").setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                                .setListener(new TwoClickListener() {
                                    @Override
                                    public void clickLeft(View v) {
                                    }

                                    @Override
                                    public void clickRight(View v) {
                                        cancelAccount();
                                    }
                                }).build().show();
                    }
                });
    }

    //弹出框是否是显示的状态
    protected boolean isNavDrawerOpen() {
        // The null check keeps this usable before findViewById has bound the drawer, for example
        // from a key event arriving early.
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    //关闭弹出框
    protected void closeNavDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Time of the last back press that armed exit. It starts at 0, so the first press is always
     * far outside the window.
     */
    private long TOUCH_TIME = 0;

    /**
     * Window in milliseconds for the second back press that exits the app.
     */
    private static final long WAIT_TIME = 2000L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the home key at this level instead of passing it to the
            // superclass.
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back-press precedence: close the photo panel, then exit on a quick second press,
            // then close the drawer, then arm the timer. Example: a press at 10000 ms arms
            // TOUCH_TIME; a second press at 11500 ms is 1500 ms later, under 2000, so the app
            // exits. A second press at 12500 ms re-arms instead. The exit check runs before the
            // drawer check, so a quick second press exits even while the drawer is open.
            if (rlTakePhoto.getVisibility() == View.VISIBLE) {
                rlTakePhoto.setVisibility(View.GONE);
                return true;
            }
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                // Exit sequence: offineLine disconnects and logs out, destroyMDNS stops the
                // application's discovery service, and then the process kills itself.
                offineLine();
                BaseAppApplication.getAppApplication().destroyMDNS();
                android.os.Process.killProcess(android.os.Process.myPid());
                BaseAppApplication.getAppApplication().finishAllActivity();
            } else if (isNavDrawerOpen()) {
                closeNavDrawer();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                ToastUtils.showText(getApplicationContext(), getString(R.string.twice_exit_app));
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 调监听网络
     **/
    private void initWifiStatusReceiver() {
        // Registered once from init and unregistered in onDestroy, so the receiver lives for this
        // activity's lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        wifiStatus_Receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // NetUtils state 0 tears the session down. It closes the business screens, drops
                // the socket, posts the net-error event and clears the class extended info. States
                // 1 to 4 reconnect, and any other value is ignored.
                int wifiState = NetUtils.getNetworkState(BaseAppApplication.getAppApplication());
                switch (wifiState) {
                    case 0:
                        Log.i("psl", "无网络");
                        closeBusiness();
                        SocketClient.getInstance().disconnect();
                        EventBus.getDefault().post(new CommonEvent("cn.com.qljy.ebookCollegeAssistant.socketConnectionNetErr"));
                        AccountUtils.getInstance().cleanClassExtendInfo();
                        LogUtils.d("account:"+account.getSocketIp());
                        break;
                    case 1:
                        closeSocketAndReconn();
                        break;
                    case 2:
                        closeSocketAndReconn();
                        break;
                    case 3:
                        closeSocketAndReconn();
                        break;
                    case 4:
                        closeSocketAndReconn();
                        break;
                    default:
                        break;
                }
            }
        };
        registerReceiver(wifiStatus_Receiver, filter);
    }

    private void closeBusiness() {
        // Posts the same message string that onCloseRTMPEvent matches to stop an active camera
        // push.
        EventBus.getDefault().post(EventFactory.produce("cn.com.ava.ebook.padstatussynclose"));
    }

    /**
     * Reconnects by dropping the socket and connecting again, but only after the first
     * reconnect-type broadcast; that first one just clears isFirst.
     */
    private void closeSocketAndReconn() {

        if (!isFirst) {
            Log.i("psl", "有网重连");
            SocketClient.getInstance().disconnect();
            connectSocket();
        }
        isFirst = false;

    }

    private void initSocketKeyListener() {
        // Routes incoming socket packets to MessageLogicHandler. It is called on connection
        // success, right before the login packet, so replies to that packet have a handler.
        SocketClient.getInstance().setLogicClass(MessageLogicHandler.class);
    }

    //tcp长链接
    private void connectSocket() {
        // Returns silently when there is no account, no socket IP or a zero port, so no connection
        // attempt or follow-up event happens. When an attempt is made, onMessageEvent handles the
        // success and failure messages that follow it.
        if (null ==account) return;
        LogUtils.d("account:"+account.getSocketIp());
        if (!TextUtils.isEmpty(account.getSocketIp()) && (account.getSocketPort()!=0)) {
            SocketClient.getInstance().connect(account.getSocketIp(), account.getSocketPort());
            LogUtils.iTag("psl", "开始连接---》" + account.getSocketIp() + "====" + account.getSocketPort());
        }
    }
    //登录服务端
    private void notifyPCStudentOnline(CoAccountBean account) {
        // Builds the login packet for the server. The user id is the account id plus a fixed
        // suffix, the socket group comes from the account, and the user type and connect type are
        // fixed values.
        LoginPCBean bean = new LoginPCBean();
        bean.setKey(SocketAgreement.LOGIN_BOX_KEY);
        bean.setUserId(account.getId() + "_teacher_android_pad");
        bean.setSocketGroupId(account.getSocketGroupId());
        bean.setUserName(account.getTeacherName());
        bean.setUserType(3);
        bean.setConnectType(1);
        LogUtils.iTag("psl","登陆发给服务端---》"+GsonUtils.toJson(bean));
        SocketClient.getInstance().sendPacket(bean);

    }

    /**
     * Declared here but bound in findViewById like the other views, so they are non-null only
     * after that lookup.
     */
    private TextView tvClass, tvTeacherName, tvCourse, tvClassState, tvCancelAccount, tvPersonNotice;

    /**
     * Sticky subscription on the main thread: the last posted CommonEvent is delivered when this
     * activity registers. The method dispatches on the message string and drives the chain
     * scan-login, connect, handler and login packet, then in-class or waiting state.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.getMessage().equals("cn.com.ava.ebook.wechatLogin.connectSocketByCode")) {//扫码登陆连接sokcet
            // Reloads the account because a scan login can store a new account after init has read
            // the old one.
            account = AccountUtils.getInstance().getLoginAccount();
            connectSocket();
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.socketConnectionSuccess")) {//socket连接成功
            initSocketKeyListener();
            notifyPCStudentOnline(account);
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.socketConnectionFail")) {//socket连接失败
            // A failed connection and a not-in-class report both show the waiting panel and hide
            // the grid.
            waitClass();
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.socketPCNotInClass")) {//服务端报告未上课
            waitClass();
        } else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.socketPCInClass")) {//服务端报告上课
            // The list is cleared before initIcons so a repeated in-class report does not
            // duplicate tiles.
            mainIconBeans.clear();
            // This message is expected to arrive as a CommonDataEvent carrying a LoginPCBackBean;
            // any other payload fails the cast.
            LoginPCBackBean data = (LoginPCBackBean) ((CommonDataEvent) event).getData();
            // A verType of 1 builds the grid without the group tile; any other value includes it.
            // isGroup is kept in step so grid positions 5 to 7 resolve correctly.
            if (1 == data.getVerType()) {
                initIcons(false);
                isGroup = false;
            } else {
                initIcons(true);
                isGroup = true;
            }
            // A fresh adapter is created on each in-class report instead of notifying the old one.
            adapter = new MainIconAdapter(mainIconBeans, this);
            gridView.setAdapter(adapter);
            inClass();
        }  else if (event.getMessage().equals(EventRules.genClassReport)) {
            // A class-report message ends the session through the same server logout path as the
            // exit button.
            logout();
        } else if(event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.groupStartResponse")){
            GroupStartResponse groupStartResponse = (GroupStartResponse) ((CommonDataEvent) event).getData();
            // Stores the started groups for other screens; the group-end response below resets
            // them to null.
            AccountUtils.getInstance().setGroupBeanArray(groupStartResponse.getGroups());
        }else if(event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.groupEndResponse")){//分组结束返回
            AccountUtils.getInstance().setGroupBeanArray(null);
        } else if("cn.com.qljy.ebookCollegeAssistant.getGroupStateResponse".equals(event.getMessage())){//查询返回
            GetGroupStateResponse getGroupStateResponse = (GetGroupStateResponse) ((CommonDataEvent) event).getData();
        } else if (EventRules.anther_teacher_inline.equals(event.getMessage())) {
            // Another device took over the login, so the session is torn down locally without
            // calling the server logout.
            SocketClient.getInstance().disconnect();
            closeBusiness();
            AccountUtils.getInstance().loginOut();
            AccountUtils.getInstance().setGroupBeanArray(null);
            new CommonDialogBuilder(this).setDialogButtonNumberType(CommonDialogBuilder.ONEBUTTONTYPE)
                    .setTopIcon(CommonDialogBuilder.ICONERROR).setTitleText(getString(R.string.pushed_off_the_line))
                    .setContentText(getString(R.string.account_login_another_device))
                    .setCenterButtonText(getString(R.string.i_know)).setButtonColorType(CommonDialogBuilder.BLACKBUTTONTYPE)
                    .setListener(new OneClickListener() {
                        @Override
                        public void click(View v) {
                            // The dialog button closes every activity and opens the
                            // login-selection screen in their place.
                            ActivityUtils.finishAllActivities();
                            SPUtils.getInstance("boxinfo").getInt("TYPE", -1);
                            ARouter.getInstance().build("/login/SelectLoginNewActivity").navigation();
                        }
                    }).build().show();
        } else if (event.getMessage().equals("cn.com.ava.ebook.tokenoutdate")) {
            // An expired token skips the server logout request and goes straight to local
            // teardown.
            offineLine();
        }
    }

    /**
     * Shows the in-class label and grid and hides the waiting panel; waitClass does the reverse.
     */
    private void inClass() {
        tvClassState.setText(getString(R.string.class_ing));
        rlNoInClass.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void waitClass() {
        tvClassState.setText(getString(R.string.not_class));
        rlNoInClass.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void exit() {
        // Confirmation dialog: the left button only dismisses, and the right button starts the
        // server logout.
        new CommonDialogBuilder(this).setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE).setTopIcon(CommonDialogBuilder.ICONNONE).
                setTitleText(getString(R.string.sure_exit_current_account)).setLeftButtonText(getString(R.string.cancel_str)).
                setRightButtonText(getString(R.string.exits)).setButtonColorType(CommonDialogBuilder.REDBUTTONTYPE).setBoldTitle(true).
                setListener(new TwoClickListener() {

                    @Override
                    public void clickLeft(View view) {

                    }

                    @Override
                    public void clickRight(View view) {
                        logout();
                    }
                }).build().show();
    }

    /**
     * Calls the logout endpoint with a loading dialog shown. Both success and error dismiss it and
     * run offineLine, so the local session ends even when the server is unreachable.
     */
    private void logout() {
        showLoadingDialog();
        OkGo.<String>get(HttpAPI.getInstance().getLogout()).execute(new CoJsonObjectCallBack<String>(String.class) {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                offineLine();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoadingDialog();
                offineLine();

            }
        });
    }


    /**
     * Local teardown: the socket is dropped before the business screens close and before the
     * stored login and group data are cleared. It then opens the login-selection screen and
     * finishes this activity.
     */
    private void offineLine() {
        SocketClient.getInstance().disconnect();
        closeBusiness();
        AccountUtils.getInstance().loginOut();
        AccountUtils.getInstance().setGroupBeanArray(null);
        SPUtils.getInstance("boxinfo").getInt("TYPE", -1);
        ARouter.getInstance().build("/login/SelectLoginNewActivity").navigation();
        finish();

    }

    //监听关闭推流事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRTMPEvent(CommonEvent event) {
        if (ActivityUtils.getTopActivity() instanceof QLCameraActivity) {
            switch (event.getMessage()) {
                case "cn.com.ava.ebook.padstatussynclose":
                case "cn.com.ava.ebook.padSharesocketdisconncation":
                case "cn.com.ava.ebook.padclose":
                    QLCast.getInstance().stopCast();
                    break;
            }
        }
    }

    /**
     * Tracks whether the current grid includes the group tile. It is set alongside initIcons and
     * read by the grid click switch.
     */
    private boolean isGroup = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenListener != null) screenListener.unregisterBroadcastReceiver();
        // Pairs with the registration in initWifiStatusReceiver. Removing all sticky events
        // afterwards clears them bus-wide, so a later subscriber does not receive a stale in-class
        // or login message.
        unregisterReceiver(wifiStatus_Receiver);
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void makeUrlToSDK() {
        // Builds the push target from the rtmp scheme, the domain of the current server URL, port
        // 18095, the /live/ path and the login account's user id, and hands the result to QLCast.
        StringBuffer RTMPServer =new StringBuffer("rtmp://")
                .append(NetUtils.getDomainName(HttpAPI.getInstance().getInternetUrl()))
                .append(":18095/live/").append(AccountUtils.getInstance().getLoginAccount().getUserId());
        QLCast.getInstance().setRTMPTargetUrl(RTMPServer.toString());
    }
}
