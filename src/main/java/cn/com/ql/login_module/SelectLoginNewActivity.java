/*
 * Lets the user pick a login method for the chosen school and also offers a WeChat/QR entry and a
 * version check. loadViewLayout reads the stored login config and the school, and init uses both
 * to build matching tab titles and fragments for the ViewPager. init also decides whether the
 * WeChat icon shows and starts the update check. The two network calls share the activity as their
 * OkGo tag, so onDestroy cancels whichever is still running.
 */
package cn.com.ql.login_module;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoBoxTypeBean;
import cn.com.ql.common_module.common.bean.LoginConfig;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.bean.platform.PlatformUpdateBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.config.UpdateInfo;
import com.dratavo.socketmodule.util.GsonUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.fragment.InnerLoginFragment;
import cn.com.ql.login_module.fragment.PageAuthFragment;
import cn.com.ql.login_module.fragment.ThirdLoginFragment;
import cn.com.ql.login_module.util.SchoolCacheFactory;
import cn.com.ql.login_module.widget.PlatformUpdateDialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

@Route(path = "/login/SelectLoginNewActivity")
public class SelectLoginNewActivity extends BaseActivity {
    private static final int TIME_LIMIT = 5 * 1000;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPage;
    private TextView tvBack, tvPolicy;
    private ImageView ivWechat;
    /**
     * Default single title, replaced in init; it must end up with the same length and order as
     * fragmentList, because the adapter takes page titles by position from this array.
     */
    private String[] mTitles = {"帐号登录"};
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    private SchoolItemBean schoolItemBean;
    private ThirdLoginFragment thirdLoginFragment;
    private InnerLoginFragment innerLoginFragment;
    private DialogFragment updateDialog;
    private OkHttpClient shortTimeClient;
    /**
     * Stays true, putting account login first, unless a stored config has a non-zero auth order.
     */
    private boolean qlOrderFirst = true;
    int currentType;
    private LoginConfig loginConfig;
    private View wechatText;

    @Override
    protected void loadViewLayout() {
        // The login config is stored as JSON under "loginConfig" in the "boxinfo" preferences;
        // init treats a null loginConfig as no config, keeping the defaults for tab order and
        // WeChat visibility.
        String jsonStr = SPUtils.getInstance("boxinfo").getString("loginConfig");
        loginConfig = GsonUtils.jsonToBean(jsonStr, LoginConfig.class);

        setContentView(R.layout.module_login_select_new_activity);
        // Registers this activity in the application-wide list, as the inline note says, for when
        // login selection is the first screen opened.
        BaseAppApplication.mActivityLinkedList.add(this);//如果直接进入选择登录，添加进activity队列
        // The school comes from the launching intent, and the last cached school is the fallback;
        // init reads its auth type right away, so one of the two must supply a school.
        schoolItemBean = (SchoolItemBean) getIntent().getSerializableExtra("schoolItemBean");
        if (schoolItemBean == null) {
            schoolItemBean = SchoolCacheFactory.getInstance().getLastCache();
        }

    }

    @Override
    protected void findViewById() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivWechat = (ImageView) findViewById(R.id.iv_wechat);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
        wechatText = findViewById(R.id.wechat_layout);
    }

    @Override
    protected void setListener() {
        // Each click handler uses NoDoubleClickListener, so a rapid second tap does not repeat the
        // action.
        tvBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        ivWechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boxLoginTypeRequest();

            }
        });

        tvPolicy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ARouter.getInstance().build("/main/NoticeActivity").navigation();
            }
        });
    }

    @Override
    protected void init() {
        //网络
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpTag");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        builder.readTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_LIMIT, TimeUnit.MILLISECONDS);
        shortTimeClient = builder.build();
        if (loginConfig != null) {
            if (loginConfig.getAuthOrder() != 0) {
                qlOrderFirst = false;

            }
        }
        // The auth type picks the tabs: 2 gives account plus ThirdLoginFragment, 3 gives account
        // plus PageAuthFragment, 4 gives only PageAuthFragment, and any other number gives only
        // account login. For example, type "3" with auth order 1 makes qlOrderFirst false, so
        // position 0 is PageAuthFragment titled "统一身份认证" and position 1 is InnerLoginFragment.
        currentType = Integer.parseInt(schoolItemBean.getAppAuthType());
        if (Integer.parseInt(schoolItemBean.getAppAuthType()) == 2) {
            //同时支持
            if (qlOrderFirst) {
                mTitles = new String[]{"帐号登录", "统一身份认证"};
                fragmentList.add(new InnerLoginFragment());
                fragmentList.add(new ThirdLoginFragment());
            } else {
                //第三方优先
                mTitles = new String[]{"统一身份认证", "帐号登录"};
                fragmentList.add(new ThirdLoginFragment());
                fragmentList.add(new InnerLoginFragment());
            }
        } else if (Integer.parseInt(schoolItemBean.getAppAuthType()) == 3) {
            //同时支持
            if (qlOrderFirst) {
                mTitles = new String[]{"帐号登录", "统一身份认证"};
                fragmentList.add(new InnerLoginFragment());
                fragmentList.add(new PageAuthFragment());
            } else {
                //第三方优先
                mTitles = new String[]{"统一身份认证", "帐号登录"};
                fragmentList.add(new PageAuthFragment());
                fragmentList.add(new InnerLoginFragment());
            }
        } else if (Integer.parseInt(schoolItemBean.getAppAuthType()) == 4) {
            //仅支持统一身份认证
            mTitles = new String[]{"统一身份认证"};
            fragmentList.add(new PageAuthFragment());
        } else {
            //仅支持帐号登录
            mTitles = new String[]{"帐号登录"};
            fragmentList.add(new InnerLoginFragment());
        }

        //未读取到配置时默认显示微信登录
        boolean weChatLogin = true;
        if (loginConfig != null) {
            weChatLogin = loginConfig.getEnableWeChatLogin() == 1;
        }
        if (weChatLogin) {
            wechatText.setVisibility(View.VISIBLE);
            ivWechat.setVisibility(View.VISIBLE);
        } else {
            wechatText.setVisibility(View.INVISIBLE);
            ivWechat.setVisibility(View.INVISIBLE);
        }

        // The adapter reads fragmentList and mTitles on demand, so both must be filled, as above,
        // before it is attached and the tab layout is bound.
        MyPagerAdapter tabAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPage.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPage, mTitles);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int postion) {
            }
        });
        // The version check runs only after the tabs are set up, so an update dialog opens over a
        // complete screen.
        checkVersionRequest();
    }


    /**
     * 指定接口，读取端侧盒子是链接微信登录还是二维码登录
     */
    private void boxLoginTypeRequest() {
        // Uses the short-timeout client and the activity tag, so onDestroy cancels it. A login
        // type of 1 means WeChat is not available; 0 opens the QR scan screen. Other values and a
        // null body only close the loading dialog.
        OkGo.<CoBoxTypeBean>get(HttpAPI.getInstance().getBoxTypeUrl())
                .tag(this)
                .client(shortTimeClient)
                .execute(new CoCompatCallback<CoBoxTypeBean>(CoBoxTypeBean.class) {
                    @Override
                    public void onStart(Request<CoBoxTypeBean, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog(getString(R.string.sync_data_ing));

                    }

                    @Override
                    public void onSuccess(Response<CoBoxTypeBean> response) {
                        dismissLoadingDialog();
                        CoBoxTypeBean coBoxLoginBean = response.body();
                        if (coBoxLoginBean != null) {
                            // Login type 1 is saved to "boxinfo" under "TYPE" and only shows a
                            // toast. Type 0 is saved the same way and opens the QR scan screen.
                            if (coBoxLoginBean.getLoginType() == 1) {
                                SPUtils.getInstance("boxinfo").put("TYPE",1);
                                dismissLoadingDialog();

                                ToastUtils.showText(getApplicationContext(),getString(R.string.cannot_WeChat_login) );

                            } else if (coBoxLoginBean.getLoginType() == 0) {

                                SPUtils.getInstance("boxinfo").put("TYPE",0);
                                dismissLoadingDialog();
                                ARouter.getInstance().build("/login/ScanQRCodeActivity").navigation();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CoBoxTypeBean> response) {
                        super.onError(response);
                        dismissLoadingDialog();
                        ToastUtils.showText(getApplicationContext(),getString(R.string.not_use_knowledge_class));
                    }
                });
    }

    /**
     * 自主检测是否有新版本
     */
    private void checkVersionRequest() {
        if (ENV.FORBIDDEN_UPDATE) {
            //禁止升级
            return;
        }
        // Tagged with this activity, so onDestroy cancels it; failures are ignored silently.
        OkGo.<PlatformUpdateBean>get(HttpAPI.getInstance().buildSchoolAPI("/devicemanagement/sys_client_ver/detail"))
                .tag(this)
                .params("clientType", 2)
                .params("clientVerCode", AppUtils.getAppVersionCode())
                .execute(new CoJsonObjectCallBack<PlatformUpdateBean>(PlatformUpdateBean.class) {
                    @Override
                    public void onSuccess(Response<PlatformUpdateBean> response) {

                        PlatformUpdateBean updateBean = response.body();
                        if (updateBean != null) {
                            // The value stays -1 when the server string is empty or not a number,
                            // so the check below cannot pass for any non-negative installed
                            // version code.
                            int clientVerCode = -1;
                            if (!TextUtils.isEmpty(updateBean.getClientVerCode())) {
                                try {
                                    clientVerCode = Integer.parseInt(updateBean.getClientVerCode());
                                } catch (Exception e) {

                                }
                            }
                            // For example, a server code "105" with installed code 100 passes. The
                            // version, download address (the file URL resolved through
                            // buildSchoolAPI), forced-update flag and file name (client name plus
                            // version plus ".apk") are stored in UpdateInfo before the dialog
                            // opens.
                            if (clientVerCode > AppUtils.getAppVersionCode()) {
                                UpdateInfo.setVersionCode(clientVerCode);
                                UpdateInfo.setVersionName(updateBean.getClientVer());
                                UpdateInfo.setSaveAddress(HttpAPI.getInstance().buildSchoolAPI(updateBean.getFileUrl()));
                                UpdateInfo.setUpgrade(updateBean.getIsCompelUpdate());
                                UpdateInfo.setAppFileName(updateBean.getClientName() + updateBean.getClientVer() + ".apk");
                                showUpdateDialog(updateBean);
                            }


                        }

                    }

                    // A failed version check is ignored, so login stays usable without the update
                    // server.
                    @Override
                    public void onError(Response<PlatformUpdateBean> response) {
                    }
                });
    }

    /**
     * When a dialog reference is already held, it is dismissed and no new one is shown; otherwise
     * a new dialog is created and shown, tagged with its class name.
     */
    private void showUpdateDialog(PlatformUpdateBean updateBean) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        } else {
            updateDialog = PlatformUpdateDialogFragment.newInstance(updateBean);
            updateDialog.show(getSupportFragmentManager(), updateDialog.getClass().getName());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissAllowingStateLoss is used because the activity may already have saved its state
        // at this point; any exception from dismissing is swallowed so teardown continues.
        if (updateDialog != null && updateDialog.getShowsDialog()) {
            try {
                updateDialog.dismissAllowingStateLoss();
            } catch (Exception e) {

            }
        }
        updateDialog = null;
        // Cancels every request tagged with this activity, including both the box-type and version
        // requests, so their callbacks do not touch a destroyed screen.
        OkGo.getInstance().cancelTag(SelectLoginNewActivity.this);
    }

    /**
     * Pages come straight from fragmentList and titles from mTitles, indexed by the same position.
     * getItemId keeps the default, so each fragment is tied to its position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

    }
}
