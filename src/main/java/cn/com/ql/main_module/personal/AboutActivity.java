/*
 * Shows the about screen: the installed version name, an update button whose state comes from
 * comparing UpdateInfo's version code with the installed one, and a heading and version pair
 * filled from a server reply. The layout must be set in loadViewLayout before findViewById looks
 * up views, and those fields must be filled before init runs, because init writes to
 * inside_version and btnUpdate at once. The version check runs synchronously, while the heading
 * request finishes later on its callback. Tapping the enabled button starts UpdateService, and a
 * matching CommonEvent closes the screen.
 */
package cn.com.ql.main_module.personal;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.UpdateInfo;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.service.UpdateService;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.main_module.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 关于类
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tvHelp and tvVersion are made visible only when the server reply has a body.
     */
    private TextView tvHelp;
    private TextView tvTitle;
    private LinearLayout app_com_back;
    private TextView tvVersion;
    private Button btnUpdate;
    private TextView inside_version;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_about_activity);
    }

    @Override
    protected void findViewById() {
        tvHelp = (TextView) findViewById(R.id.tv_help);
        tvTitle = findViewById(R.id.app_com_title);
        app_com_back = (LinearLayout) findViewById(R.id.app_com_back);
        btnUpdate = findViewById(R.id.btn_update);
        tvVersion = findViewById(R.id.tv_version);
        inside_version = findViewById(R.id.inside_version);

        tvTitle.setText(getString(R.string.about));
        // Bolds the heading through its paint instead of its typeface.
        tvHelp.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    protected void init() {
        inside_version.setText(getString(R.string.current_version_tip) + AppUtils.getAppVersionName());
        checkVersionRequest();
        requestFakeVersion();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.app_com_back) {
            finish();
        } else if (id == R.id.btn_update) {
            downLoadRequest();
        }
    }

    /**
     * 下载：请求
     */
    private void downLoadRequest() {
        // Without a network connection the user only sees a toast and no download starts.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showText(getApplicationContext(), getString(R.string.internet_err));
            return;
        }
        ToastUtils.showText(getApplicationContext(), getString(R.string.start_down_load_new_version));
        // UpdateService receives the file name and save location from UpdateInfo.
        UpdateService.start(this, UpdateInfo.getAppFileName(), UpdateInfo.getSaveAddress());
    }

    /**
     * 判断是否有最新版本
     */
    private void checkVersionRequest() {
        // When updates are forbidden the button is hidden, and the comparison and its toast are
        // skipped.
        if (ENV.FORBIDDEN_UPDATE) {
            btnUpdate.setVisibility(View.GONE);
            return;
        }
        // For example, an UpdateInfo code of 12 against an installed code of 11 enables the
        // button; equal codes of 11 disable it and show the already-latest toast.
        if (UpdateInfo.getVersionCode() > AppUtils.getAppVersionCode()) {
            btnUpdate.setEnabled(true);
        } else {
            btnUpdate.setEnabled(false);
            ToastUtils.showText(AboutActivity.this, "当前已是最新版本");
        }
    }

    /**
     * Runs on the main thread and finishes the activity only when the event message equals the
     * fixed close string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(CommonEvent event) {
        // 界面关闭
        if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")) {
            finish();
        }
    }

    /**
     * @Desc: 请求伪装版本号
     */
    private void requestFakeVersion() {
        // A GET request with the key parameter, tagged with this activity; the body is parsed into
        // FakeVersionBean.
        OkGo.<FakeVersionBean>get(HttpAPI.getInstance().getFakeVersionAPI())
                .params("key", "PAD_JSZSGXB")
                .tag(this)
                .execute(new CoJsonObjectCallBack<FakeVersionBean>(FakeVersionBean.class) {
                    @Override
                    public void onSuccess(Response<FakeVersionBean> response) {
                        FakeVersionBean fakeVersionBean = response.body();
                        if (fakeVersionBean != null) {
                            tvHelp.setVisibility(View.VISIBLE);
                            tvVersion.setVisibility(View.VISIBLE);
                            // An empty name falls back to the app name, and an empty version falls
                            // back to the installed version name.
                            if (!TextUtils.isEmpty(fakeVersionBean.getName())) {
                                tvHelp.setText(fakeVersionBean.getName());
                            } else {
                                tvHelp.setText(getString(R.string.app_name));
                            }
                            if (!TextUtils.isEmpty(fakeVersionBean.getVer())) {
                                tvVersion.setText(fakeVersionBean.getVer());
                            } else {
                                tvVersion.setText(AppUtils.getAppVersionName());
                            }

                        }
                    }

                    @Override
                    public void onError(Response<FakeVersionBean> response) {
                        // A failed request is only logged, so both text views keep their earlier
                        // visibility and text.
                        Log.e("TAG", "onError: ");
                    }
                });
    }
}
