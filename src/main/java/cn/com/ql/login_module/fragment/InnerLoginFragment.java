/*
 * Account-and-password login form. findViewById pre-fills the account with the name saved under
 * "name" in the "boxinfo" preferences, and init's watchers keep name and password in step with the
 * fields, enabling the button only when both are non-empty. A click stores the name and posts the
 * login with the last cached school id. A success with edit equal to 0 only shows a no-access
 * toast; any other success stores the bind type and account and routes to
 * /login/LoginEnterCodeActivity. init uses the views, so findViewById must run first.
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
 * @fileName: InnerLoginFragment.java
 */
public class InnerLoginFragment extends BaseFragment {
    /**
     * Mirrors the account field; it starts with the saved name, so it can be non-empty before the
     * user types.
     */
    private String name;
    /**
     * Stays null until the password field is first edited; TextUtils.isEmpty treats null as empty,
     * so the button stays disabled until then.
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
        // Restores the last used account and moves focus to the password field, with the cursor
        // placed after the name.
        name = SPUtils.getInstance("boxinfo").getString("name", "");
        if (!TextUtils.isEmpty(name))//回显未退出之前的登录用户
        {
            etAccount.setText(name);
            etPassword.requestFocus();
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etAccount.setSelection(name.length());
        }
    }

    @Override
    protected void setListener() {


        btnLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                login();
                // The name is saved when the button is clicked, before the request ends, so it is
                // remembered even if the login fails.
                SPUtils.getInstance("boxinfo").put("name", name);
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

                // Both watchers apply the same rule: with name "abc" and password null or "", the
                // button is disabled; once both have text, it is enabled.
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

    @Override
    public void onPause() {
        super.onPause();
        // Writes the current name back into the field and moves focus and cursor as in the startup
        // pre-fill.
        if (!TextUtils.isEmpty(name))//回显未退出之前的登录用户
        {
            etAccount.setText(name);
            etPassword.requestFocus();
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etAccount.setSelection(name.length());
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The loading dialog is dismissed in both onSuccess and onError, so every finished request
        // closes it.
        showLoadingDialog(getString(R.string.login_ing));
        // tag(this) lets OkGo cancel this fragment's requests by tag.
        OkGo.<CoAccountBean>post(HttpAPI.getInstance().getloginByAccount())
                .tag(this)
                .params("username", name)
                .params("password", password)
                .params("schoolId", SchoolCacheFactory.getInstance().getLastCache().getId())
                .execute(new CoCompatCallback<CoAccountBean>(CoAccountBean.class) {
                    @Override
                    public void onSuccess(Response<CoAccountBean> response) {
                        dismissLoadingDialog();
                        CoAccountBean account = response.body();
                        // With edit 0 the account is neither stored nor used for navigation; only
                        // the warning toast appears.
                        if (account.getEdit() == 0) {
                            ToastUtils.showYellowText(getContext().getApplicationContext(), getString(R.string.no_access_right));
                        } else {
                            // The bind type is stored as TYPE before the account is saved and the
                            // next screen opens.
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
                        // HTTP, unknown-host and connect failures get one generic
                        // cannot-reach-server message; any other exception shows its own message.
                        if (response.getException() instanceof HttpException || response.getException() instanceof UnknownHostException || response.getException() instanceof ConnectException) {
                            ToastUtils.showText(getActivity().getApplicationContext(), getString(R.string.cannot_connect_server_please_check_internet_or_box));

                        } else {
                            ToastUtils.showText(getActivity().getApplicationContext(), response.getException().getMessage());

                        }
                    }
                });
    }
}
