/*
 * Asks the box which login type it supports and routes the user to account login or QR-code login.
 * init stores a null account and builds a client with 5000 ms timeouts; each button calls
 * boxLoginTypeRequest with its own view id, and the returned loginType decides the route. Type 1
 * allows only local login and rejects the QR choice with a toast, type 0 allows both, and the type
 * is saved as TYPE in the "boxinfo" preferences for later screens. A failed request shows a toast
 * instead.
 */
package cn.com.ql.login_module;

import android.view.View;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoBoxTypeBean;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 微信扫码登录或者内网登入
 */
@Route(path = "/login/SelectLoginActivity")
public class SelectLoginActivity extends BaseActivity {
    private SchoolItemBean schoolItemBean;
    /**
     * Built once in init and reused for each box-type request, so an unreachable box fails within
     * the 5000 ms limits.
     */
    private OkHttpClient shortTimeClient;
    private TextView tvAccountLogin;
    private TextView tvWechatLogin;

    private static final int TIME_LIMIT = 5000;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_login_select_activity);
        BaseAppApplication.mActivityLinkedList.add(this);
        schoolItemBean = (SchoolItemBean) getIntent().getSerializableExtra("");
    }

    @Override
    protected void findViewById() {
        tvAccountLogin = (TextView) findViewById(R.id.local_login_text_view);
        tvWechatLogin = (TextView) findViewById(R.id.wechat_login_text_view);
    }

    @Override
    protected void setListener() {
        // Both buttons send the same request and differ only in the view id passed, which decides
        // the route once the box answers.
        tvAccountLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boxLoginTypeRequest(R.id.local_login_text_view);
            }
        });
        tvWechatLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boxLoginTypeRequest(R.id.wechat_login_text_view);
            }
        });
    }

    @Override
    protected void init() {
        // Stores null as the account before any login choice, so no earlier account carries into
        // the new login.
        AccountUtils.getInstance().saveAccount(null);
        //初始化http client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpTag");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);//log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        //写入超时时间
        builder.writeTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        //连接超时时间
        builder.connectTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        shortTimeClient = builder.build();
    }

    /**
     * 请求获取box登录类型
     *
     * @param id 被点击的登录按钮的控件id
     */
    private void boxLoginTypeRequest(int id) {
        GetRequest<CoBoxTypeBean> request = OkGo.<CoBoxTypeBean>get(HttpAPI.getInstance().getBoxTypeUrl()).tag(this);
        request.client(shortTimeClient).execute(new CoCompatCallback<CoBoxTypeBean>(CoBoxTypeBean.class) {
            @Override
            public void onStart(Request<CoBoxTypeBean, ? extends Request> request) {
                super.onStart(request);
                // The dialog is closed in the two known-type branches and on error.
                showLoadingDialog(getString(R.string.sync_data_ing));
            }

            @Override
            public void onSuccess(Response<CoBoxTypeBean> response) {
                CoBoxTypeBean coBoxTypeBean = response.body();
                // Type 1 is internal-network only: the local button opens inner login, while the
                // QR button gets a toast saying that login is unavailable.
                if (coBoxTypeBean != null && coBoxTypeBean.getLoginType() == 1) {//内网登录
                    SPUtils.getInstance("boxinfo").put("TYPE", 1);
                    dismissLoadingDialog();
                    if (id == R.id.local_login_text_view)
                        ARouter.getInstance().build("/login/InnerLoginActivity").navigation();
                    else
                        ToastUtils.showText(getApplicationContext(), getString(R.string.cannot_WeChat_login));

                } else if (coBoxTypeBean != null && coBoxTypeBean.getLoginType() == 0) {//网络登录
                    // Type 0 allows both routes: the QR button opens the scan screen and the local
                    // button opens inner login. A null body or any other type matches neither
                    // branch, so no route is taken and the dialog is not dismissed here.
                    SPUtils.getInstance("boxinfo").put("TYPE", 0);
                    dismissLoadingDialog();
                    if (id == R.id.wechat_login_text_view) {
                        ARouter.getInstance().build("/login/ScanQRCodeActivity").navigation();
                    } else if (id == R.id.local_login_text_view) {
                        ARouter.getInstance().build("/login/InnerLoginActivity").navigation();
                    }

                }
            }

            @Override
            public void onError(Response<CoBoxTypeBean> response) {
                super.onError(response);
                dismissLoadingDialog();
                // Any request failure, including a timeout of the short client, ends with the
                // loading dialog closed and this toast.
                ToastUtils.showText(getApplicationContext(), getString(R.string.not_use_knowledge_class));
            }
        });
    }
}
