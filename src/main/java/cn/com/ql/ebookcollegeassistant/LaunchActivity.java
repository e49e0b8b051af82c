/*
 * Splash screen that starts the socket service and, when it is the root of its task, routes to the
 * enter-login screen after a delay. It also holds a flow that probes a box over Wi-Fi: a box-exist
 * request is followed by a login-type request, which picks the inner-login or QR-scan route and
 * records the type in the boxinfo preferences. Dialogs send the user to Wi-Fi settings and retry
 * the probe. A first-run check compares a stored version code with the app's. Every ARouter
 * navigation here goes through jumpLogic, which navigates and then finishes this activity, and
 * requests tagged with the activity are cancelled in onDestroy.
 */
package cn.com.ql.ebookcollegeassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.CoBoxTypeBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.socket.SocketService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.OkHttpClient;

public class LaunchActivity extends BaseActivity {

	/**
	 * Set true by the first-run branch of guideAssert, after which jumpLogic navigates with no
	 * delay instead of 1000 ms.
	 */
	private boolean   isFromGuide = false;
	/**
	 * Version code last stored in update.ini, or 0 when none has been stored.
	 */
	private int       versionCode = 0;
	private String    targetUrl;
	/**
	 * Millisecond limit applied to the connect, read and write phases of the box-exist client, so
	 * an unreachable box fails after about 3 seconds per phase.
	 */
	private static    int TIMELIMIT = 3000;
	private Dialog resetDialog;

	@Override
	protected void loadViewLayout() {
		// This activity sets no content view, so layout loading is used only to trigger the
		// application's createMDNS.
		BaseAppApplication.getAppApplication().createMDNS();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
			@Override
			public void onAdaptBefore(Object target, Activity activity) {
				// Runs before each AutoSize adaptation and feeds it the activity's current screen
				// size, with index 0 as width and index 1 as height.
				Log.e("TAG", "onAdaptBefore: " + ScreenUtils.getScreenSize(activity)[0] + "；" + ScreenUtils.getScreenSize(activity)[1]);
				AutoSizeConfig.getInstance().setScreenWidth(ScreenUtils.getScreenSize(activity)[0]);
				AutoSizeConfig.getInstance().setScreenHeight(ScreenUtils.getScreenSize(activity)[1]);
			}

			@Override
			public void onAdaptAfter(Object target, Activity activity) {

			}
		});
	}

	@Override
	protected void init() {
		// The socket service is started before the task-root check, so it starts even when this
		// instance finishes right away.
		startService(new Intent(this, SocketService.class));
		// If this activity is not the root of its task, it only finishes and does not route to
		// login a second time.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		jumpLogic("/login/EnterLoginActivity");
	}

	private void permissionAssert() {
		// Storage and camera groups are requested together; any denial closes every activity, and
		// only a grant continues to guideAssert.
		AndPermission.with(this).runtime().permission(
				Permission.Group.STORAGE, Permission.Group.CAMERA).onGranted(permissions -> {
			guideAssert();
		}).onDenied(permissions -> {
			ActivityUtils.finishAllActivities();
		}).start();
	}

	private void guideAssert() {
		SharedPreferences sharedPreferences = getSharedPreferences("update.ini", MODE_PRIVATE); //读取本地配置的版本信息
		versionCode = sharedPreferences.getInt("VERSIONCODE", 0);
		// Example: on a first run the stored value is 0 and an app version of 35 gives 35 > 0, so
		// the first-run branch runs; once 35 is stored, later launches take the else branch.
		if (AppUtils.getAppVersionCode() > versionCode) {
			// The new version code is written only when this delayed task runs, one second later,
			// together with fullscreen mode and isFromGuide.
			new Handler().postDelayed(() -> {
				sharedPreferences.edit().putInt("VERSIONCODE", AppUtils.getAppVersionCode()).apply();
				//全屏
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				isFromGuide = true;
			}, 1000);
		} else {
			// Returning launches continue through jumpFlow, which does nothing in this class.
			jumpFlow();
		}
	}

	private void isBoxExistRequest() {
		// The probe runs only when Wi-Fi is both enabled and connected; otherwise the switch-Wi-Fi
		// dialog shows straight away.
		if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			//log相关
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpTag");
			loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);      //log打印级别，决定了log显示的详细程度
			loggingInterceptor.setColorLevel(Level.INFO);         //log颜色级别，决定了log在控制台显示的颜色
			//通过OkGo，这种方式将OkHttpClient传递进去，也是可以配置其参数的，例如下面的超时时间的配置
			builder.addInterceptor(loggingInterceptor);

			//超时时间设置
			builder.readTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);      //读取超时时间
			builder.writeTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);     //写入超时时间
			builder.connectTimeout(TIMELIMIT, TimeUnit.MILLISECONDS);   //连接超时时间
			// Tagged with the activity so that cancelTag in onDestroy drops it; the dedicated
			// client carries the body logging and timeouts set above.
			OkGo.<String>get(HttpAPI.getInstance().getBoxExistUrl()).tag(this)
				.client(builder.build()).execute(new CoJsonObjectCallBack<String>(String.class) {
				@Override
				public void onStart(Request<String, ? extends Request> request) {
					super.onStart(request);
					// The loading dialog stays up through a successful probe and is dismissed by
					// the callbacks in boxLoginTypeRequest.
					showLoadingDialog();
				}

				@Override
				public void onSuccess(Response<String> response) {
					// Any non-empty body counts as the box being present, and an empty body is
					// handled like an error.
					if (!TextUtils.isEmpty(response.body())) {
						boxLoginTypeRequest();
					} else {
						dismissLoadingDialog();
						initSwitchWifiDialog();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					dismissLoadingDialog();
					initSwitchWifiDialog();
				}

			});
		} else {
			initSwitchWifiDialog();
		}
	}

	private void initSwitchWifiDialog() {
		new CommonDialogBuilder(LaunchActivity.this)
				.setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
				.setTitleText(getString(R.string.if_cut_to_classroom_wifi_enter_class))
				.setBoldTitle(true)
				.setRightButtonText(getString(R.string.wifi_switch))
				.setLeftButtonText(getString(R.string.cancel_str))
				.setListener(new TwoClickListener() {//监听器回调
					@Override
					public void clickRight(View v) {
						// The reset dialog is shown before Wi-Fi settings opens, so it is waiting
						// when the user comes back to retry the probe or return to the switch
						// dialog.
						initResetWifiDialog();
						routeToWifiSetting();
					}

					@Override
					public void clickLeft(View v) {

					}
				})
				.build().show();
	}

	private void initResetWifiDialog() {
		resetDialog = new CommonDialogBuilder(LaunchActivity.this)
				.setTopIcon(R.mipmap.home_ic_wifi, 96, 96)
				.setTitleText(getString(R.string.if_switch_to_classroom_wifi))
				.setBoldTitle(true)
				.setListener(new TwoClickListener() {//监听器回调
					@Override
					public void clickLeft(View v) {
						initSwitchWifiDialog();
					}

					@Override
					public void clickRight(View v) {
						// Retries the whole probe, starting again from the Wi-Fi check.
						isBoxExistRequest();
					}
				})
				.build();
		resetDialog.show();
	}

	private void routeToWifiSetting() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	private void boxLoginTypeRequest() {
		OkGo.<CoBoxTypeBean>get(HttpAPI.getInstance().getBoxTypeUrl()).tag(this)
				.execute(new CoCompatCallback<CoBoxTypeBean>(CoBoxTypeBean.class) {
					@Override
					public void onSuccess(Response<CoBoxTypeBean> response) {
						CoBoxTypeBean value = response.body();
						dismissLoadingDialog();
						// Login type 1 routes to inner login and 0 routes to QR scan, each
						// recorded as TYPE in boxinfo; a null body or any other type routes to QR
						// scan and leaves TYPE unchanged.
						if (value != null && value.getLoginType() == 1) {
							targetUrl = "/login/InnerLoginActivity";
							jumpLogic(targetUrl);
							// This write comes after jumpLogic but still happens before
							// navigation, because the navigation is posted to the handler and runs
							// later.
							SPUtils.getInstance("boxinfo").put("TYPE", 1);
						} else if (value != null && value.getLoginType() == 0) {
							targetUrl = "/login/ScanQRCodeActivity";
							jumpLogic(targetUrl);
							SPUtils.getInstance("boxinfo").put("TYPE", 0);
						} else {
							targetUrl = "/login/ScanQRCodeActivity";
							jumpLogic(targetUrl);
						}
					}

					@Override
					public void onError(Response<CoBoxTypeBean> response) {
						super.onError(response);
						dismissLoadingDialog();
						// A failed type request falls back to the QR-scan route.
						targetUrl = "/login/ScanQRCodeActivity";
						jumpLogic(targetUrl);
					}
				});
	}

	private void jumpLogic(String path) {
		// Navigation is posted rather than run directly: after 1000 ms by default, or 0 after the
		// first-run branch. The activity finishes right after navigating, so it is not left in the
		// back stack.
		new Handler().postDelayed(() -> {
			ARouter.getInstance().build(path).navigation();
			finish();
		}, isFromGuide ? 0 : 1000);
	}

	/**
	 * 供各项目实现各自的跳转逻辑
	 */
	public void jumpFlow() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests tagged with this activity so their callbacks do not drive dialogs
		// after destruction.
		OkGo.getInstance().cancelTag(this);
	}
}
