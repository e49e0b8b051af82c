/*
 * Login form that posts to the SSO login endpoint rather than the account one. It remembers the
 * account under "third_name" in the "boxinfo" preferences and sets its own hint on the shared
 * layout. As in the other login fragment, the watchers enable the button only when name and
 * password are both non-empty, and a click saves the name and posts with the last cached school
 * id. Success with edit equal to 0 shows a no-access toast; otherwise the bind type and account
 * are stored and /login/LoginEnterCodeActivity opens. init depends on findViewById having set the
 * views first.
 */
package cn.com.ql.login_module.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.R;
import cn.com.ql.login_module.util.SchoolCacheFactory;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * @fileName: ThirdLoginFragment.java
 */
public class ThirdLoginFragment extends BaseFragment {
    private String name;
    /**
     * Null until the password is first edited; the isEmpty checks treat that as empty.
     */
    private String password;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_login_fragment;
    }

    @Override
    protected void findViewById() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_passward);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // Uses its own key, so this name and the account-login name are remembered separately.
        name = SPUtils.getInstance("boxinfo").getString("third_name", "");
        // Pre-fills the name and focuses the password field, but does not move the cursor or
        // restore the name in onPause.
        if (!TextUtils.isEmpty(name))//回显未退出之前的登录用户
        {
            etAccount.setText(name);
            etPassword.requestFocus();
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
        }
        // The hint is set after the pre-fill, so it shows whenever the account field is empty.
        etAccount.setHint("请输入您的帐号/工号");
    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                login();
                // The name is saved when the button is clicked, whatever the result of the SSO
                // request.
                SPUtils.getInstance("boxinfo").put("third_name", name);
            }
        });
    }

    @Override
    protected void init() {
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();

                // Example: name "t01" with password null keeps the button disabled; the same check
                // runs after every edit to either field.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }

            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Both callbacks dismiss this dialog, so it closes on success and on failure.
        showLoadingDialog(getString(R.string.login_ing));
        OkGo.<CoAccountBean>post(HttpAPI.getInstance().getloginBySSO())
                .tag(this)
                .params("username", name)
                .params("password", password)
                .params("schoolId", SchoolCacheFactory.getInstance().getLastCache().getId())
                .execute(new CoCompatCallback<CoAccountBean>(CoAccountBean.class) {
                    @Override
                    public void onSuccess(Response<CoAccountBean> response) {
                        dismissLoadingDialog();
                        CoAccountBean account = response.body();
                        // When edit is 0 nothing is saved and no navigation happens.
                        if (account.getEdit() == 0) {
                            ToastUtils.showYellowText(getContext().getApplicationContext(), getString(R.string.no_access_right));
                        } else {
                            SPUtils.getInstance("boxinfo").put("TYPE", account.getBindType());
                            AccountUtils.getInstance().saveAccount(account);
                            ARouter.getInstance()
                                    .build("/login/LoginEnterCodeActivity")
                                    .navigation();
                        }
                    }

                    @Override
                    public void onError(Response<CoAccountBean> response) {
                        super.onError(response);
                        dismissLoadingDialog();
                        // Network-type exceptions map to the generic server message; others show
                        // their own message.
                        if (response.getException() instanceof HttpException || response.getException() instanceof UnknownHostException || response.getException() instanceof ConnectException) {
                            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.cannot_connect_server_please_check_internet_or_box));
                        } else {
                            ToastUtils.showText(getActivity().getApplicationContext(), response.getException().getMessage());
                        }
                    }
                });
    }

}
