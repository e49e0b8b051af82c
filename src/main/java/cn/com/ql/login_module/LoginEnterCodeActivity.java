/*
 * Lets the user type a class attend code and, on confirm, runs a chain of requests that turns the
 * code into a logged-in classroom session. isBoxExistRequest refuses to proceed on mobile data. It
 * then calls socketInfoBeggar, which looks up the machine for the code and calls
 * courseListRequest, which in turn calls bizAttendCodeVerify; each success starts the next
 * request, and that request reads the code again from codeEditText. A loading dialog opened before
 * the chain is dismissed on every success and error branch. The expected code length (4, 6 or 9)
 * can be fetched from the school server, and the input box is resized to match. Error dialogs let
 * the user switch Wi-Fi and retry from the start of the chain.
 */
package cn.com.ql.login_module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.CoSocketBean;
import cn.com.ql.common_module.common.bean.login.CoCourseBean;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.OneClickListener;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.FileUtils;
import cn.com.ql.common_module.common.util.ParcelableUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.util.SchoolCacheFactory;
import cn.com.ql.login_module.widget.CodeEditText;
import cn.com.ql.login_module.widget.VerificationAction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * description：Login的CodeActivity
 * 输入课堂码并进行校验的页面
 * </p>
 *
 */
@Route(path = "/login/LoginEnterCodeActivity")
public class LoginEnterCodeActivity extends BaseActivity {

    /**
     * Supported code lengths; askCodeLength maps the server's answer onto one of these, and any
     * value other than 6 or 9 falls back to CODE_TYPE_FOUR.
     */
    public static final int CODE_TYPE_FOUR = 4;
    public static final int CODE_TYPE_SIX = 6;
    public static final int CODE_TYPE_NINE = 9;


    private CodeEditText codeEditText;
    private Button btnSure;//完成按钮
    private TextView tvBack;
    /**
     * Millisecond value applied as read, write and connect timeout on the OkHttpClient builder in
     * isBoxExistRequest.
     */
    private static int TIMELIMIT = 3000;

    /**
     * Holds the last "have you switched Wi-Fi" dialog built by initResetWifiDialog; it is replaced
     * each time that dialog is rebuilt.
     */
    private Dialog resetDialog;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_enter_code_activity);
        BaseAppApplication.mActivityLinkedList.add(this);
    }

    @Override
    protected void findViewById() {
        codeEditText = findViewById(R.id.code_edit_text);
        btnSure = findViewById(R.id.btn_sure);
        tvBack = findViewById(R.id.tv_back);

        codeEditText.requestFocus();
        codeEditText.setFocusable(true);
        codeEditText.setFocusableInTouchMode(true);

        // typeOfCode still holds its field default CODE_TYPE_FOUR unless askCodeLength has already
        // answered; dealWithWidth applies the figures again once the server replies.
        codeEditText.setFigures(typeOfCode);
    }

    @Override
    protected void setListener() {
        codeEditText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Only onInputCompleted re-enables the button, so it stays disabled after any
                // change reported with a count below 4 until the box reports a full code again.
                if (count < 4) {
                    btnSure.setEnabled(false);
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                btnSure.setEnabled(true);
            }
        });

        btnSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // NoDoubleClickListener filters repeated taps, so a fast double tap does not start
                // two request chains.
                isBoxExistRequest();//从后台请求带有socket信息的机顶盒信息

            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void init() {
        // Chooses the code length before the user types; without this, the box keeps the
        // four-digit layout.
        askCodeLength();
    }

    /**
     * 向后台发送请求-> 校验上课码
     */
    private void bizAttendCodeVerify(final String machineNo) {
        GetRequest<String> getRequest = OkGo.<String>get(HttpAPI.getInstance().getbizAttendCodeVerify())
                .tag(this);
        // Sends the untrimmed text, while the lesson code saved on success is trimmed.
        getRequest.params("code", codeEditText.getText().toString());
        getRequest.params("machineNo", machineNo);
        getRequest.execute(new CoJsonObjectCallBack<String>(String.class) {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                // Saved only after verification succeeds; courseListRequest compares against this
                // stored value before it is overwritten here.
                AccountUtils.getInstance().saveLessonCode(codeEditText.getText().toString().trim());
                ARouter.getInstance().build("/main/MainActivity").navigation();
                // Closes the QR scan screen through its static instance, if one is alive, so it
                // does not remain behind MainActivity.
                if (ScanQRCodeActivity.instance != null) {
                    ScanQRCodeActivity.instance.finish();
                }
                // Finishing all activities is deferred 1000 ms, after navigation to MainActivity
                // has been requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseAppApplication.getAppApplication().finishAllActivity();
                    }
                }, 1000);

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoadingDialog();
                LogUtils.d("response:" + response.getException().getMessage());
                // The dialog is chosen by exact equality between the exception message and
                // localized strings. A message that matches neither string is shown as a toast
                // instead.
                if (getString(R.string.authentication_fail).equals(response.getException().getMessage())) {
                    initNoMatchDialog();
                } else if (getString(R.string.wifi_connect_err_reconnect).equals(response.getException().getMessage())) {
                    initSwitchWifiDialog();
                } else {
                    LogUtils.d(response.getException().getMessage());
                    ToastUtils.showText(getApplicationContext(), response.getException().getMessage());
                }
            }

        });
    }

    /**
     * 输入云平台的上课码 -> 请求后台云平台上是否有信息该机顶盒
     */
    private void isBoxExistRequest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpTag");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);

        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);//读超时
        builder.writeTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);//写超时
        builder.connectTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);//连接超时

        // On mobile data the chain stops before the loading dialog is shown, so the early return
        // needs no dismiss.
        if (NetworkUtils.isMobileData()) {
            com.blankj.utilcode.util.ToastUtils.showShort("请先连接教室WiFi，再进入课堂");
            return;
        }

        showLoadingDialog();
        // Starts the chain with the trimmed code; the later requests read codeEditText again, so
        // editing the box mid-chain changes what they send.
        socketInfoBeggar(codeEditText.getText().toString().trim());

    }

    private void socketInfoBeggar(String attendCode) {
        // Uses ENV.backupURL rather than HttpAPI, because the per-classroom internet URL is only
        // set in this callback.
        GetRequest<CoSocketBean> getCoSocketBeanRequest = OkGo.<CoSocketBean>get(ENV.backupURL + "/webservice/app/selectMachineInfo").tag(this);
        getCoSocketBeanRequest.params("attendCode", attendCode);
        getCoSocketBeanRequest.execute(new CoJsonObjectCallBack<CoSocketBean>(CoSocketBean.class) {
            @Override
            public void onSuccess(Response<CoSocketBean> response) {
                String machineCode = null;
                CoSocketBean mSocketBean = response.body();
                if (mSocketBean != null) {
                    machineCode = mSocketBean.getMachineNo();
                }
                // With no body or an empty machine number, the loading dialog is closed and
                // nothing else happens: no message, no next request.
                if (mSocketBean == null || TextUtils.isEmpty(machineCode)) {
                    dismissLoadingDialog();
                } else {
                    String internetPort_str = mSocketBean.getServerPort();
                    int internetPort = 80;
                    if (!TextUtils.isEmpty(internetPort_str)) {
                        try {
                            internetPort = Integer.parseInt(internetPort_str);
                        } catch (Exception e) {
                            LogUtils.e("后台返回http端口错误");
                        }
                    }
                    //外网地址
                    HttpAPI.getInstance().setInternetUrl("http://" + mSocketBean.getSocketIp() + ":"
                            + internetPort);
                    // Passes the same bean as the socket info, so the socketIp/socketPort stored
                    // later come from this lookup.
                    courseListRequest(mSocketBean, mSocketBean.getMachineNo());
                }
            }

            @Override
            public void onError(Response<CoSocketBean> response) {
                super.onError(response);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 扫描结果返回机房和教室信息不匹配提示
     */
    private void initNoMatchDialog() {
        new CommonDialogBuilder(this)
                .setDialogButtonNumberType(CommonDialogBuilder.ONEBUTTONTYPE)
                .setTopIcon(R.mipmap.class_img_failure, 96, 96)
                .setTitleText(getString(R.string.authentication_fail_too))
                .setContentText(getString(R.string.confirm_if_account_the_same))
                .setCenterButtonText(getString(R.string.i_know))
                .setButtonColorType(CommonDialogBuilder.GREENBUTTONTYPE)
                .setBoldTitle(true)
                .setListener(new OneClickListener() {
                    @Override
                    public void click(View v) {
                        // Clears the whole activity stack, including this screen, before opening
                        // the login choice screen.
                        ActivityUtils.finishAllActivities();
                        startActivity(new Intent(LoginEnterCodeActivity.this, SelectLoginNewActivity.class));
                    }
                }).build().show();
    }

    /**
     * 是否切换wifi提示
     */
    private void initSwitchWifiDialog() {
        new CommonDialogBuilder(this)
                .setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
                .setTitleText(getString(R.string.if_cut_to_classroom_wifi_enter_class))
                .setBoldTitle(true)
                .setRightButtonText(getString(R.string.wifi_switch))
                .setLeftButtonText(getString(R.string.cancel_str))
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickLeft(View v) {

                    }

                    @Override
                    public void clickRight(View v) {
                        // The reset dialog is shown before the settings page opens, so it is
                        // waiting when the user returns from Wi-Fi settings.
                        initResetWifiDialog();
                        routeToWifiSetting();
                    }
                }).build().show();
    }

    /**
     * 提示是否已切换至教室WiFi并重试请求
     */
    private void initResetWifiDialog() {
        resetDialog = new CommonDialogBuilder(this)
                .setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
                .setTitleText(getString(R.string.if_switch_to_classroom_wifi))
                .setBoldTitle(true)
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickLeft(View v) {
                        // Left goes back to the switch prompt and right retries the full chain, so
                        // the two dialogs can alternate until the user stops.
                        initSwitchWifiDialog();
                    }

                    @Override
                    public void clickRight(View v) {
                        isBoxExistRequest();//从后台请求带有socket信息的机顶盒信息
                    }
                }).build();
        resetDialog.show();
    }

    /**
     * 跳转至手机wifi设置页面
     */
    private void routeToWifiSetting() {
        // Opens the system Wi-Fi settings screen through the standard Settings action.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 从后台请求socket信息
     *
     * @param machineCode 机房信息
     */
    private void socketInfoRequest(final String machineCode) {
        // Looks up socket info for the trimmed code via HttpAPI's socket endpoint, then hands the
        // body and the caller's machineCode to courseListRequest; errors only close the loading
        // dialog.
        GetRequest<CoSocketBean> getCoSocketBeanRequest = OkGo.<CoSocketBean>get(HttpAPI.getInstance().getBizSocketInfo()).tag(this);
        getCoSocketBeanRequest.params("code", codeEditText.getText().toString().trim());
        getCoSocketBeanRequest.execute(new CoJsonObjectCallBack<CoSocketBean>(CoSocketBean.class) {
            @Override
            public void onSuccess(Response<CoSocketBean> response) {

                CoSocketBean mSocketBean = response.body();
                courseListRequest(mSocketBean, machineCode);
            }

            @Override
            public void onError(Response<CoSocketBean> response) {
                super.onError(response);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 向后台发送上课码 -> 后台返回当前课程列表
     *
     * @param coSocketBean socketInfo
     * @param machineCode  机房machineCode
     */
    private void courseListRequest(final CoSocketBean coSocketBean, final String machineCode) {
        GetRequest<CoCourseBean> courseListRequest = OkGo.<CoCourseBean>get(HttpAPI.getInstance().getBizAttendCodeItemGetCourseListUrl())
                .tag(this);
        courseListRequest.params("code", codeEditText.getText().toString());
        courseListRequest.params("machineNo", machineCode);
        // deviceType is sent as the fixed value 1.
        courseListRequest.params("deviceType", 1);
        courseListRequest.execute(new CoJsonObjectCallBack<CoCourseBean>(CoCourseBean.class) {
            @Override
            public void onSuccess(Response<CoCourseBean> response) {
                // Clears the stored group array before the account is rewritten for the new
                // course.
                AccountUtils.getInstance().setGroupBeanArray(null);
                CoCourseBean courseListBean = response.body();
                // Merges the socket address, course list, teacher and machine data into the
                // existing login account and saves it. Setting socketGroupId to the trimmed code
                // means the attend code doubles as the socket group.
                CoAccountBean accountBean = AccountUtils.getInstance().getLoginAccount();
                accountBean.setSocketIp(coSocketBean.getSocketIp());
                accountBean.setSocketPort(coSocketBean.getSocketPort());
                accountBean.setParentCourseListID(courseListBean.getCourseListId());
                accountBean.setSocketGroupId(codeEditText.getText().toString().trim());
                accountBean.setMachineCode(machineCode);
                accountBean.setCourseListName(courseListBean.getCourseListName());
                accountBean.setCourseListId(courseListBean.getCourseListId());
                accountBean.setTeacherName(courseListBean.getTeacherName());
                accountBean.setId(courseListBean.getTeacherId());
                accountBean.setCourseName(courseListBean.getCourseName());
                AccountUtils.getInstance().saveAccount(accountBean);
                // The loading dialog is closed here even though bizAttendCodeVerify still follows;
                // that request's callbacks dismiss it again.
                dismissLoadingDialog();
                // Posted sticky, so a subscriber that registers after this moment, such as a
                // screen opened later, still receives the connect request.
                EventBus.getDefault().postSticky(EventFactory.produce("cn.com.ava.ebook.wechatLogin.connectSocketByCode"));
                // Must run before bizAttendCodeVerify, because its success handler overwrites the
                // saved lesson code and the comparison would then always match.
                if (!codeEditText.getText().toString().trim().equals(AccountUtils.getInstance().getLessonCode())) {
                    // 课堂码变化时删除白板缓存文件
                    ParcelableUtils.deleteParceFile(mContext, "white_board.obj");
                }
                // Unlike the white-board file, the compressed-file directory under ENV.sdName is
                // cleared on every successful course list, whether or not the code changed.
                FileUtils.deleteFileByDirectory(new File(Environment.getExternalStorageDirectory() + "/"
                        + ENV.sdName + "/" + ENV.compressFileDir));
                bizAttendCodeVerify(machineCode);
            }

            @Override
            public void onError(Response<CoCourseBean> response) {
                super.onError(response);
                dismissLoadingDialog();
                // Shows the exception message, unlike socketInfoBeggar, which fails silently.
                ToastUtils.showText(getApplicationContext(), response.getException().getMessage());
            }
        });
    }

    /**
     * 软键盘点击属性
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager inputManager = (InputMethodManager) codeEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    };

    private Handler handler;

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending keyboard post if the screen stops within the 300 ms delay, so the
        // keyboard does not appear over another screen.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh Handler is created on each start, and onStop uses it to remove the runnable that
        // was posted.
        handler = new Handler();
        handler.postDelayed(runnable, 300);//弹出键盘
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(CommonEvent event) {
        // A token-expired event closes every activity.
        if (event.getMessage().equals("cn.com.ava.ebook.tokenoutdate")) { //token过期, 直接退出当前令牌
            BaseAppApplication.getAppApplication().finishAllActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class is tagged with this, so all in-flight callbacks are
        // cancelled and will not touch views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shared by askCodeLength, dealWithWidth and findViewById; it changes only when the
     * code-length request succeeds.
     */
    int typeOfCode = CODE_TYPE_FOUR;

    /**
     * 询问学校的attendCode是几位的加密
     */
    public void askCodeLength() {
        // When the school cache does not flag a configurable length, only a log line is written,
        // and the box keeps four digits and its layout width.
        if (SchoolCacheFactory.getInstance().getLastCache().isAttendCodeLength()) {
            showLoadingDialog();
            GetRequest<Integer> getRequest = OkGo.<Integer>get(HttpAPI.getInstance().buildSchoolAPI("/lesson/attendCode/selectAttendCodeLength")).tag(this);
            getRequest.execute(new CoJsonObjectCallBack<Integer>(Integer.class) {
                @Override
                public void onSuccess(Response<Integer> response) {
                    int codeLength = response.body();
                    if (codeLength == 6) {
                        typeOfCode = CODE_TYPE_SIX;
                    } else if (codeLength == 9) {
                        typeOfCode = CODE_TYPE_NINE;
                    } else {
                        typeOfCode = CODE_TYPE_FOUR;
                    }
                    dismissLoadingDialog();
                    // Resizing happens only on success; on error typeOfCode and the box keep their
                    // previous values.
                    dealWithWidth(codeEditText);
                }

                @Override
                public void onError(Response<Integer> response) {
                    super.onError(response);
                    dismissLoadingDialog();
                }
            });
        } else {
            Log.e("TAG", "askCodeLength: ");
        }
    }

    private void dealWithWidth(CodeEditText codeEditText) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) codeEditText.getLayoutParams();
        // 按屏幕宽度比例，每位输入框占75
        layoutParams.width = (int) ((ScreenUtils.getScreenWidth() / 1280f) * 75 * typeOfCode + 100);
        codeEditText.setLayoutParams(layoutParams);
        // Figures are set after the width, so the box lays out the new digit count at its new
        // size.
        codeEditText.setFigures(typeOfCode);
    }


}
