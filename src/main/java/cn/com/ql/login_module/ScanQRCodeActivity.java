/*
 * Shows a QR code for a cross-device OAuth login and turns the resulting auth code into an account
 * login. getWXToken asks the server for signing values, auth hands them to the IDiffDevOAuth
 * session in oauth, and that session's listener shows the QR bitmap, logs the scan, and on finish
 * either calls login or resets. Every refresh path (reload, restart, failed or empty login)
 * removes listeners from oauth, detaches it and replaces it with a new factory instance before
 * fetching again. The views imageView, imageDefault and tvReload switch between a "QR shown" state
 * and a "reload" state. Further helpers probe a box over Wi-Fi, query a teacher relation, and
 * check for and download app updates.
 */
package cn.com.ql.login_module;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.PersonalUpdateInfoBean;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.bean.login.WechatBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.UpdateInfo;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.dialog.UpdateDialog;
import cn.com.ql.common_module.common.service.UpdateService;
import cn.com.ql.common_module.common.util.AccountUtils;
import com.dratavo.socketmodule.util.GsonUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.util.SchoolCacheFactory;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 扫描登陆界面
 */
@Route(path = "/login/ScanQRCodeActivity")
public class ScanQRCodeActivity extends BaseActivity {

    // 静态变量
    public static ScanQRCodeActivity instance;
    /**
     * Milliseconds; used as the read, write and connect timeout of the short-lived client built in
     * isBoxExistRequest.
     */
    private static int TIMELIMIT = 3000;

    // 控件成员变量
    private FrameLayout fl;
    private ImageView imageDefault;
    private ImageView imageView;
    private Dialog resetDialog;
    private TextView tvReload;
    private TextView tvBack;
    private UpdateDialog updateDialog;
    /**
     * Current OAuth session; each refresh detaches it and swaps in a new one from
     * DiffDevOAuthFactory, so each QR code comes from a session with only the listener set in
     * auth.
     */
    private IDiffDevOAuth oauth;
    // 其他成员变量
    private CoAccountBean accountBean;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_scanqr_code_activity);
        // First session; later code replaces this instance rather than reusing it after a detach.
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        // A static reference to the current screen, overwritten by each new instance and cleared
        // when that instance is destroyed.
        instance = this;
    }

    @Override
    protected void findViewById() {
        imageView = (ImageView) findViewById(R.id.image);
        fl = (FrameLayout) findViewById(R.id.fl);
        imageDefault = (ImageView) findViewById(R.id.image_default);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        tvBack = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    protected void setListener() {
        // Reload is made visible only by the error paths, and restarts the flow from the server
        // signature request.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWXToken();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // Starts the first QR code fetch when the screen opens.
        getWXToken();
    }


    /**
     * 获取微信认证信息
     */
    private void getWXToken() {
        // On success this dialog stays up until onAuthGotQrcode dismisses it, so the user sees
        // loading until the image itself is ready.
        showLoadingDialog();
        // Tagging with this lets onDestroy cancel the request through cancelTag.
        GetRequest<WechatBean> request = OkGo.<WechatBean>get(HttpAPI.getInstance().getWeChatHelperQRCodeInfo()).tag(this);
        request.execute(new CoJsonObjectCallBack<WechatBean>(WechatBean.class) {
            @Override
            public void onSuccess(Response<WechatBean> response) {
                // The server supplies appId, noncestr, timestamp and signature, and the SDK uses
                // them to produce the QR image delivered to onAuthGotQrcode.
                auth(response.body().appId, response.body().noncestr, response.body().timestamp, response.body().signature);
            }

            @Override
            public void onError(Response<WechatBean> response) {
                super.onError(response);
                dismissLoadingDialog();
                // Error state: placeholder image and reload button shown, QR view hidden, so the
                // user can retry by hand.
                ToastUtils.showText(getApplicationContext(), getString(R.string.server_connect_err));
                tvReload.setVisibility(View.VISIBLE);
                imageDefault.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 开启扫描监听
     *
     * @param appId     appid
     * @param nonceStr  noncestr
     * @param timestamp timestamp
     * @param signature signature
     */
    private void auth(String appId, String nonceStr, String timestamp, String signature) {
        // Requests the "snsapi_userinfo" scope; the listener below drives all later UI changes for
        // this session.
        oauth.auth(appId, "snsapi_userinfo", nonceStr, timestamp, signature, new OAuthListener() {
            @Override
            public void onAuthGotQrcode(String s, byte[] bytes) {
                dismissLoadingDialog();
                imageView.setVisibility(View.VISIBLE);
                tvReload.setVisibility(View.GONE);
                imageDefault.setVisibility(View.GONE);
                // The SDK delivers the QR image as encoded bytes; they are decoded into a bitmap
                // across the whole array.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onQrcodeScanned() {
                LogUtils.d("已扫描");
            }

            @Override
            public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
                LogUtils.d("扫描成功");
                // OK, Timeout and Cancel share one branch that checks only authCode: a non-empty
                // code logs in, while an empty or null one starts a new session and QR. For
                // example, a timeout with a null code makes TextUtils.isEmpty true, so a fresh
                // code is fetched. The four error codes show the reload state without retrying,
                // and a code in neither group does nothing.
                switch (oAuthErrCode) {
                    case WechatAuth_Err_OK:
                    case WechatAuth_Err_Timeout:
                    case WechatAuth_Err_Cancel:
                        if (!TextUtils.isEmpty(authCode)) {
                            login(authCode);
                        } else {
                            oauth.removeAllListeners();
                            oauth.detach();
                            oauth = DiffDevOAuthFactory.getDiffDevOAuth();
                            imageView.setImageBitmap(null);
                            getWXToken();
                        }
                        break;
                    // The session is replaced but no request is sent; a new QR appears only after
                    // the user taps reload.
                    case WechatAuth_Err_NormalErr:
                    case WechatAuth_Err_JsonDecodeErr:
                    case WechatAuth_Err_NetworkErr:
                    case WechatAuth_Err_Auth_Stopped:
                        dismissLoadingDialog();
                        oauth.removeAllListeners();
                        oauth.detach();
                        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
                        imageDefault.setVisibility(View.VISIBLE);
                        tvReload.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * 微信登陆
     *
     * @param code 扫描成功的code
     */
    private void login(String code) {
        // The dialog is dismissed on the no-access and error paths; on the edit path the screen
        // navigates away with it still open.
        showLoadingDialog(getString(R.string.login_ing));
        // Needs a cached school: its id forms the state as "<id>-2", so school id 15 sends "15-2".
        SchoolItemBean schoolItemBean = SchoolCacheFactory.getInstance().getLastCache();
        GetRequest<CoAccountBean> request = OkGo.<CoAccountBean>get(HttpAPI.getInstance().getusrTeacherHelperLoginByWechat()).tag(this);
        request.params("code", code);
        request.params("state", schoolItemBean.getId() + "-" + 2);
        request.params("clientType", "2");
        request.execute(new CoJsonObjectCallBack<CoAccountBean>(CoAccountBean.class) {
            @Override
            public void onSuccess(Response<CoAccountBean> response) {
                accountBean = response.body();
                // Only an edit value of 1 grants entry: the account is saved, its bindType is
                // stored as TYPE in the "boxinfo" preferences, and the code entry screen opens.
                // Any other value shows a no-access toast and fetches a new QR code.
                if (accountBean.getEdit() == 1) {
                    AccountUtils.getInstance().saveAccount(accountBean);
                    SPUtils.getInstance("boxinfo").put("TYPE", accountBean.getBindType());
                    ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
                } else {
                    dismissLoadingDialog();
                    reGetWxToken();
                    ToastUtils.showYellowText(getApplicationContext(), getString(R.string.no_access_right));
                }
            }

            @Override
            public void onError(Response<CoAccountBean> response) {
                super.onError(response);
                dismissLoadingDialog();
                // The scanned code is spent, so a fresh QR code is fetched for another try.
                reGetWxToken();
            }
        });
    }

    /**
     * 查询关联关系
     *
     * @param machineNo 机器码
     */
    private void isNotThirdpartTeacherRelated(String machineNo) {
        // Relies on the accountBean field already set by login, since the Boolean branch reads its
        // user extension and photo URL.
        GetRequest<Object> request = OkGo.get(HttpAPI.getInstance().isNotThirdpartTeacherRelated());
        request.params("machineNo", machineNo);
        request.execute(new CoCompatCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Response<Object> response) {
                // Only the body's type is tested, not the Boolean's value, so true and false take
                // the same route: code entry when the user extension is edited, otherwise the
                // enter screen with the photo URL.
                if (response.body() instanceof Boolean) {
                    if (accountBean.getUserExtendDTO().isEdited()) {
                        ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
                    } else {
                        ARouter.getInstance().build("/login/LoginEnterActivity").withString("photoUrl", accountBean.getPhotoUrl()).navigation();
                    }
                } else {
                    LogUtils.d("responese:" + response.body().toString());
                    // The body is turned back into JSON and parsed as CoAccountBean; this local
                    // variable shadows the field, so the field keeps the login result.
                    CoAccountBean accountBean = GsonUtils.jsonToBean(GsonUtils.toJson(response.body()), CoAccountBean.class);
                    AccountUtils.getInstance().saveAccount(accountBean);
                    ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 查询wifi连接状态
     */
    private void isBoxExistRequest() {
        // Without an enabled and connected Wi-Fi the box cannot be reached here, so the switch
        // dialog is shown at once.
        if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
            // A separate client with 3000 ms timeouts makes an unreachable box fail quickly
            // instead of waiting on the default client's timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpTag");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//log打印级别，决定了log显示的详细程度
            loggingInterceptor.setColorLevel(Level.INFO);//log颜色级别，决定了log在控制台显示的颜色
            builder.addInterceptor(loggingInterceptor);
            builder.readTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);
            //写入超时时间
            builder.writeTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);
            //连接超时时间
            builder.connectTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);

            GetRequest<String> request = OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl()).tag(this);
            request.client(builder.build()).execute(new CoJsonObjectCallBack<String>(String.class) {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // A non-empty body counts as the box existing; an empty one sends the user
                    // back to the Wi-Fi switch dialog.
                    if (!TextUtils.isEmpty(response.body())) {
                        ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
                    } else {
                        initSwitchWifiDialog();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    dismissLoadingDialog();
                }
            });
        } else {
            initSwitchWifiDialog();
        }
    }

    /**
     * 重新获取微信token
     */
    private void reGetWxToken() {
        // Listeners are removed before detach so callbacks from the old session cannot act on the
        // UI; clearing the bitmap hides the old code while the new one loads.
        oauth.removeAllListeners();
        oauth.detach();
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        imageView.setImageBitmap(null);
        getWXToken();
    }

    /**
     * 初始化切换wifi对话框
     */
    private void initSwitchWifiDialog() {
        // Cancel returns to a fresh QR code; switch first shows the reset dialog and then opens
        // the system Wi-Fi settings, so the reset dialog is waiting when the user comes back.
        new CommonDialogBuilder(this)
                .setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
                .setTitleText(getString(R.string.if_switch_to_classroom_wifi))
                .setBoldTitle(true)
                .setRightButtonText(getString(R.string.wifi_switch))
                .setLeftButtonText(getString(R.string.cancel_str))
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickLeft(View v) {
                        dismissLoadingDialog();
                        reGetWxToken();
                    }

                    @Override
                    public void clickRight(View v) {
                        initResetWifiDialog();
                        routeToWifiSetting();
                    }
                }).
                build().show();
    }

    /**
     * 初始化重新切换wifi对话框
     */
    private void initResetWifiDialog() {
        // Kept in resetDialog; its left button reopens the switch dialog and its right button runs
        // the box check over the new Wi-Fi.
        resetDialog = new CommonDialogBuilder(this)
                .setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
                .setTitleText(getString(R.string.if_switch_to_classroom_wifi))
                .setBoldTitle(true)
                .setListener(new TwoClickListener() {
                    @Override
                    public void clickLeft(View v) {
                        initSwitchWifiDialog();
                    }

                    @Override
                    public void clickRight(View v) {
                        isBoxExistRequest();
                    }
                }).build();
        resetDialog.show();
    }

    /**
     * 请求检查更新
     */
    private void checkVersionRequest() {
        // ENV.FORBIDDEN_UPDATE turns off the update check entirely.
        if (ENV.FORBIDDEN_UPDATE)
            return;
        GetRequest<PersonalUpdateInfoBean> request = OkGo.<PersonalUpdateInfoBean>get(HttpAPI.getInstance().getUpdateUrl()).tag(this);
        request.params("deviceType", "1");
        request.params("currentVersionCode", AppUtils.getAppVersionCode() + "");
        request.params("projectCode", ENV.projectCode);
        request.params("javaProjectCode", ENV.projectJavaCode);
        request.execute(new CoJsonObjectCallBack<PersonalUpdateInfoBean>(PersonalUpdateInfoBean.class) {
            @Override
            public void onSuccess(Response<PersonalUpdateInfoBean> response) {
                PersonalUpdateInfoBean bean = response.body();
                // Acts only when the server's versionCode is above the installed one: installed 12
                // and server 13 copies every field into the static UpdateInfo holder and shows a
                // dialog; 13 against 13 does nothing.
                if (bean != null && AppUtils.getAppVersionCode() < bean.getVersionCode()) {
                    UpdateInfo.setAppFileName(bean.getAppFileName());
                    UpdateInfo.setDescription(bean.getDescription());
                    UpdateInfo.setDeviceType(bean.getDeviceType());
                    UpdateInfo.setDownloadCount(bean.getDownloadCount());
                    UpdateInfo.setFileHostUrl(bean.getFileHostUrl());
                    UpdateInfo.setProjectCode(bean.getProjectCode());
                    UpdateInfo.setSaveAddress(bean.getSaveAddress());
                    UpdateInfo.setSize(bean.getSize());
                    UpdateInfo.setSoftwareId(bean.getSoftwareId());
                    UpdateInfo.setUpgrade(bean.getUpgrade());
                    UpdateInfo.setValidCls(bean.getValidCls());
                    UpdateInfo.setVersionCode(bean.getVersionCode());
                    UpdateInfo.setVersionName(bean.getVersionName());
                    // An upgrade value of 1 makes the dialog forced; any other value lets the user
                    // decline.
                    if (UpdateInfo.getUpgrade() == 1) {
                        showUpdateDialog(true);
                    } else {// 提示用户是否需要更新
                        showUpdateDialog(false);
                    }
                }
            }

            @Override
            public void onError(Response<PersonalUpdateInfoBean> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 跳转至wifi列表
     */
    private void routeToWifiSetting() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }


    private void showUpdateDialog(boolean isForce) {
        // The dialog's confirm action starts downLoadRequest, which reads the values stored in
        // UpdateInfo.
        updateDialog = new UpdateDialog(this, isForce, view -> downLoadRequest());
        updateDialog.show();
    }

    /**
     * 请求更新最新服务
     */
    private void downLoadRequest() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showText(getApplicationContext(), getString(R.string.internet_err));
            return;
        }
        ToastUtils.showText(getApplicationContext(), getString(R.string.start_down_load_new_version));
        // Takes the text after the last '/' as the file name, so "a/b/app.apk" gives "app.apk";
        // with no slash, lastIndexOf returns -1 and the whole string is kept.
        String apkName = UpdateInfo.getSaveAddress().substring(UpdateInfo.getSaveAddress().lastIndexOf("/") + 1);
        Intent intent = new Intent(ScanQRCodeActivity.this, UpdateService.class);
        intent.putExtra("apk_name", apkName);
        intent.putExtra("download_url", UpdateInfo.getSaveAddress());
        startService(intent);
    }

    /**
     * Coming back to this screen, for example from the Wi-Fi settings, always starts a new session
     * and QR code, so no code from before the screen was left is shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        oauth.removeAllListeners();
        oauth.detach();
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        imageView.setImageBitmap(null);
        getWXToken();
    }

    @Override
    protected void onDestroy() {
        // Detaches the session and cancels every request tagged with this activity; instance is
        // cleared only if it still points here, so a newer screen's reference survives.
        super.onDestroy();
        oauth.removeAllListeners();
        oauth.detach();
        OkGo.getInstance().cancelTag(this);
        if (instance == this) {
            instance = null;
        }
    }
}
