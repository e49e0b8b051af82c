/*
 * Shows the cached school's single sign-on page in a WebView and catches the redirect to the
 * getUserInfo endpoint, fetching that URL itself to obtain the account. When a token comes back,
 * it clears web cookies and storage. It then either refuses a user whose edit flag is 0, or saves
 * the account and bind type and moves on to the code-entry screen. The school comes from
 * SchoolCacheFactory's last cache, read in onCreate and used in init to build the start URL.
 */
package cn.com.ql.login_module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.callback.CoCompatCallback;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.util.SchoolCacheFactory;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class AuthActivity extends BaseActivity {

	private WebView   mWebView;
	private View      backView;
	private String    url;

	SchoolItemBean schoolItemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set when the base setup runs; init
		// builds the page URL from it.
		schoolItemBean = SchoolCacheFactory.getInstance().getLastCache();
		super.onCreate(savedInstanceState);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The platform default for this overload hands the URL to the String overload below,
			// so both paths reach the interception check.
			return super.shouldOverrideUrlLoading(view, request);
		}

		// 拦截单点登录回调地址，改由客户端请求用户信息
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matching is by substring anywhere in the URL. Returning true stops the WebView from
			// loading it, while false lets every other page load in place.
			if (url.contains("/sysmanagement/thirdPartySSO/getUserInfo")) {
				view.stopLoading();
				authLoginFromPage(url);
				return true;
			} else {
				return false;
			}
		}

	};


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.module_login_page_webview);
	}

	@Override
	protected void findViewById() {
		mWebView = findViewById(R.id.sso_webview);
		backView = findViewById(R.id.tv_back);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		if (null != schoolItemBean && !TextUtils.isEmpty(schoolItemBean.getSsoCallBackUrl())) {
			// url is set only when a cached school has a callback URL; its {{redirectUri}}
			// placeholder is replaced with the current base URL from HttpAPI.
			url = schoolItemBean.getSsoCallBackUrl().replace("{{redirectUri}}", HttpAPI.getInstance().getInternetUrl());
		}
		WebSettings settings = mWebView.getSettings();
		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		settings.setJavaScriptEnabled(true);
		//支持https、http混合模式
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		//支持DOM存储
		settings.setDomStorageEnabled(true);
		//不允许文件访问
		settings.setAllowFileAccess(false);
		//支持保存数据
		settings.setAppCacheEnabled(true);
		//存储cookies
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptThirdPartyCookies(mWebView, true);

		CookieManager.setAcceptFileSchemeCookies(true);
		// Appends a marker to the default user agent, which every page loaded here receives.
		settings.setUserAgentString(mWebView.getSettings().getUserAgentString() + "PC_LESSON_TEACHER");

		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowFileAccess(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		//设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
		mWebView.setWebViewClient(webViewClient);

		mWebView.loadUrl(url);
	}

	public void authLoginFromPage(String url) {
		OkGo.<CoAccountBean>get(url).tag(this).execute(new CoCompatCallback<CoAccountBean>(CoAccountBean.class) {
			@Override
			public void onSuccess(Response<CoAccountBean> response) {
				CoAccountBean tokenBean = response.body();
				// A null body or an empty token does nothing and leaves the page open.
				if (null != tokenBean && !TextUtils.isEmpty(tokenBean.getToken())) {
					CookieManager.getInstance().removeAllCookies(value -> {

					});
					// Clearing cookies and web storage means the next visit starts a new sign-on
					// session.
					WebStorage.getInstance().deleteAllData();
					//是否能够修改
					if (tokenBean.getEdit() == 0) {
						ToastUtils.showYellowText(getApplicationContext(), getString(R.string.no_access_right));
						finish();
					} else {
						//扫码框类型
						SPUtils.getInstance("boxinfo").put("TYPE", tokenBean.getBindType());
						AccountUtils.getInstance().saveAccount(tokenBean);
						// finish is called before navigating, so this page is not left in the back
						// stack.
						finish();
						ARouter.getInstance().build("/login/LoginEnterCodeActivity").navigation();
					}

				}
			}

			@Override
			public void onError(Response<CoAccountBean> response) {
				super.onError(response);
				// Any request failure closes the page.
				finish();
			}
		});
	}


}
