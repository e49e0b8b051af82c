/*
 * Runs the account-and-password login screen. A name saved earlier in the "boxinfo" preferences
 * fills the account field, and two text watchers turn the login button on only while both fields
 * hold text. When the screen starts, it also asks the school server for a newer client and may
 * show an update dialog. A login posts the name, the password and the cached school id; an account
 * with edit rights is saved and the app routes to the code entry screen. Both requests are tagged
 * with this activity and cancelled in onDestroy.
 */
package cn.com.ql.login_module;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.platform.PlatformUpdateBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.UpdateInfo;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.util.SchoolCacheFactory;
import cn.com.ql.login_module.widget.PlatformUpdateDialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Other modules reach this screen through this ARouter path string, so the path and the string
 * passed to navigation must stay the same.
 */
@Route(path = "/login/InnerLoginActivity")
public class InnerLoginActivity extends BaseActivity {


    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;

    private TextView tvBack;
    private String name;
    private String password;
    private DialogFragment updateDialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_inner_login_activity);
        // Adds this activity to the application-wide activity list kept by the application class.
        BaseAppApplication.mActivityLinkedList.add(this);
    }

    @Override
    protected void findViewById() {
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_passward);
        btnLogin = findViewById(R.id.btn_login);
        tvBack=findViewById(R.id.tv_back);
        // Reads the last name typed on this screen, written by the login click handler; an empty
        // default means no name is filled in.
        name=SPUtils.getInstance("boxinfo").getString("name", "");
        // With a saved name, the account field is filled and focus jumps to the password field, so
        // the user only types the password.
        if(!TextUtils.isEmpty(name)) {
            etAccount.setText(name);
            etPassword.requestFocus();
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

               login();
               // login() only starts an asynchronous request, so the name is stored before any
               // reply arrives. A failed or refused login still remembers the name.
               SPUtils.getInstance("boxinfo").put("name",name);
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
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name=s.toString();
                // Both fields must be non-empty. The password field starts null, and
                // TextUtils.isEmpty treats null as empty, so the button stays off until a password
                // is typed.
                if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(password)) {
                    btnLogin.setEnabled(true);
                }else{
                    btnLogin.setEnabled(false);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps password in step with the field; login() reads these fields, not the
                // views.
                password=s.toString();
                if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(password)) {
                    btnLogin.setEnabled(true);
                }else{
                    btnLogin.setEnabled(false);
                }
            }
        });
        // Starts the update check in the background; login does not wait for it.
        checkVersionRequest();
    }


    private void login() {
        // The loading dialog is closed in both onSuccess and onError.
        showLoadingDialog(getString(R.string.login_ing));
        // The school id comes from the last cached school, so a school must have been cached
        // before this screen can log in.
        PostRequest<CoAccountBean> request = OkGo.<CoAccountBean>post(HttpAPI.getInstance().getloginByAccount()).tag(this)
                .params("username", name).params("password", password)
                .params("schoolId", SchoolCacheFactory.getInstance().getLastCache().getId());
        request.execute(new CoCompatCallback<CoAccountBean>(CoAccountBean.class) {
            @Override
            public void onSuccess(Response<CoAccountBean> response) {
                dismissLoadingDialog();
                CoAccountBean body = response.body();
            // An edit value of 0 blocks the login with a no-access toast, and nothing is saved;
            // any other value goes on.
            if(body.getEdit()==0){
                ToastUtils.showYellowText(getApplicationContext(),getString(R.string.no_access_right));
            }else {
                // The bind type is saved in the same "boxinfo" store, under key "TYPE".
                SPUtils.getInstance("boxinfo").put("TYPE",body.getBindType());
                AccountUtils.getInstance().saveAccount(body);
                ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
            }
            }

            @Override
            public void onError(Response<CoAccountBean> response) {
                super.onError(response);
                dismissLoadingDialog();
                // HTTP errors, unknown hosts and refused connections all show one message asking
                // the user to check the network or box. Any other exception shows its own message
                // text.
                if (response.getException() instanceof HttpException ||
                        response.getException() instanceof UnknownHostException ||
                        response.getException() instanceof ConnectException) {
                    ToastUtils.showText(getApplicationContext(), getString(R.string.cannot_connect_server_please_check_internet_or_box));
                } else {
                    ToastUtils.showText(getApplicationContext(), response.getException().getMessage());
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白区域 自动隐藏软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Returns whether the keyboard was hidden, so the touch is passed to the superclass
            // only when no view has focus.
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDialog != null && updateDialog.getShowsDialog()) {
            // dismissAllowingStateLoss is used because onDestroy can run after the activity state
            // is saved, when a plain dismiss could throw.
            updateDialog.dismissAllowingStateLoss();
        }
        updateDialog = null;
        // Cancels any pending login or version request so its callbacks do not touch a destroyed
        // activity.
        OkGo.getInstance().cancelTag(this);
    }

    /*
    请求是否有新版本
    * */
    private void checkVersionRequest() {
        // A global switch turns off the update check.
        if (ENV.FORBIDDEN_UPDATE) return;
        // Sends the client type and the installed version code as query parameters.
        GetRequest<PlatformUpdateBean> request = OkGo.<PlatformUpdateBean>get(HttpAPI.getInstance().buildSchoolAPI(
                "/devicemanagement/sys_client_ver/detail")).tag(this).params("clientType", 2).params("clientVerCode", AppUtils.getAppVersionCode());
        request.execute(new CoJsonObjectCallBack<PlatformUpdateBean>(PlatformUpdateBean.class) {
            @Override
            public void onSuccess(Response<PlatformUpdateBean> response) {
                PlatformUpdateBean body = response.body();
                if (body != null) {
                    // verCode stays at -1 when the server version is empty or not numeric. It can
                    // then never be above the installed code, so no dialog appears: "105" against
                    // 104 shows the dialog, "abc" does not.
                    int verCode = -1;
                    if (!TextUtils.isEmpty(body.getClientVerCode())) {
                        try {
                            verCode = Integer.parseInt(body.getClientVerCode());
                        } catch (Exception e) {
                            //版本号无法解析时保持 -1
                        }
                    }
                    if (verCode > AppUtils.getAppVersionCode()) {
                        //有新版本
                        UpdateInfo.setVersionCode(verCode);
                        UpdateInfo.setVersionName(body.getClientVer());
                        // The server gives a path, which is turned into a full URL against the
                        // school API base.
                        UpdateInfo.setSaveAddress(HttpAPI.getInstance().buildSchoolAPI(body.getFileUrl()));
                        UpdateInfo.setUpgrade(body.getIsCompelUpdate());
                        // The file name joins the client name, the version name and ".apk", with
                        // no separator.
                        UpdateInfo.setAppFileName(body.getClientName() + body.getClientVer() + ".apk");
                        showUpdateDialog(body);
                    }
                }
            }

            @Override
            public void onError(Response<PlatformUpdateBean> response) {
            }
        });
    }

    private void showUpdateDialog(PlatformUpdateBean body) {
        // When a dialog already exists, this call only dismisses it; a new dialog is made and
        // shown only while the field is null.
        if (updateDialog != null) {
            updateDialog.dismiss();
        } else {
            updateDialog = PlatformUpdateDialogFragment.newInstance(body);
            updateDialog.show(getSupportFragmentManager(), updateDialog.getClass().getName());
        }
    }
}
