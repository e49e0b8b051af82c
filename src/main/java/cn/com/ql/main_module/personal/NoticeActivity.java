/*
 * Shows a notice page in a WebView: init loads a bundled asset HTML file, and after each page
 * finishes, a script sets the first div's text color to white. Link taps are loaded in the same
 * WebView. getUrl can instead ask the server for a URL and pass the reply body to the same
 * loadUrl. onDestroy blanks, detaches and destroys the WebView before calling super.
 */
package cn.com.ql.main_module.personal;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.callback.CoJsonObjectCallBack;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.main_module.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * @Description: 声明
 *
 */
@Route(path = "/main/NoticeActivity")
public class NoticeActivity extends BaseActivity {

    public static final String URL = "file:///android_asset/phonePrivacy1.html";
    /**
     * Style rules giving divs white 10px text with 30px side padding, plus bold and centered title
     * classes.
     */
    public static final String CSS_STYLE  = "<style>        body{\n" +
            "            margin: 0;\n" +
            "            padding: 0;\n" +
            "            width: 100%;\n" +
            "        }\n" +
            "        div {\n" +
            "          padding: 0px 30px;\n" +
            "          font-size: 10px;\n" +
            "          color: #ffffff;\n" +
            "\n" +
            "        }\n" +
            "        .bold {\n" +
            "          font-weight: bold;\n" +
            "        }\n" +
            "        .title {\n" +
            "          text-align: center;\n" +
            "        }</style>";

    private TextView tvTitle;
    private LinearLayout llBack;
    private WebView wbNotice;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.module_main_notice_activity);
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.app_com_title);
        tvTitle.setText(getString(R.string.person_notice));
        llBack = (LinearLayout) findViewById(R.id.app_com_back);
        wbNotice = (WebView) findViewById(R.id.wb_notice);
        // Transparent is applied first, then the colorAccent background resource, so the page ends
        // up drawn over colorAccent.
        wbNotice.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));//设置背景色
        wbNotice.setBackgroundResource(R.color.colorAccent);
    }

    @Override
    protected void setListener() {
        // Back taps reach onNoDoubleClick, which finishes the activity.
        llBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        loadUrl(URL);
    }

    /**
     * A GET request with type 2; the reply body is treated as a URL and loaded with the same
     * settings and client as the asset page.
     */
    private void getUrl() {
        OkGo.<String>get(HttpAPI.getInstance().userNeedsInAndroidPadTeacher())
                .params("type",2)
                .execute(new CoJsonObjectCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {

                        loadUrl(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors go only to the base callback, so the current page stays as it is.
                        super.onError(response);
                    }
                });
    }

    /**
     * Each call sets the settings again and installs a new WebViewClient for the given URL.
     */
    private void loadUrl(String url) {

        WebSettings setting = wbNotice.getSettings();
// 将图片调整到适合webview的大小
        setting.setUseWideViewPort(true);

// 缩放至屏幕的大小
        setting.setLoadWithOverviewMode(true);
        // Scales page text to 120 percent of normal.
        setting.setTextZoom(120);


        // JavaScript must be on for the onPageFinished script to run.
        setting.setJavaScriptEnabled(true);//支持js
        wbNotice.loadUrl(url);
        wbNotice.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Targets only the first div of the page and forces its text color to white.
                view.loadUrl("javascript:function getSub(){document.getElementsByTagName('div')[0].style.color='#ffffff'};getSub();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);    //在当前的webview中跳转到新的url
                // Returning true after loading the URL here keeps navigation inside this WebView.
                return true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        if (wbNotice != null) {
            // The content is blanked and the history cleared, then the view is removed from its
            // parent before destroy, so no layout still holds a destroyed WebView.
            wbNotice.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wbNotice.clearHistory();

            ((ViewGroup) wbNotice.getParent()).removeView(wbNotice);
            wbNotice.destroy();
            // Nulling the field makes later null checks skip the teardown.
            wbNotice = null;
        }
        super.onDestroy();
    }
}
