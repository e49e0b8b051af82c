/*
 * Shows a bundled HTML privacy page in a WebView dialog with agree and disagree buttons. Every
 * constructor calls initDialog, which works out the size from the screen, inflates the layout,
 * loads the page and wires both buttons. show() then applies that size to the window. Agreeing
 * stores HIDE_PRIVACY as true and dismisses the dialog; disagreeing finishes all activities
 * through ActivityUtils.
 */
package cn.com.ql.login_module.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.ql.login_module.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ql.persitst.util.PersistUtil;


/**
 * @fileName: ProtocolDialog.java
 */

public class ProtocolDialog extends AppCompatDialog {

    public static final String URL = "file:///android_asset/phonePrivacy1.html";
    /**
     * Kept so show() can cast it to Activity, so the dialog must be built with an Activity
     * context.
     */
    private Context mContext;

    private WebView mWebview;
    private View rootView;
    private int realWidth;
    private int realHeight;
    private float perDesign;
    private TextView tvNotAgree;
    private TextView tvAgree;

    public ProtocolDialog(Context context) {
        super(context);
        this.mContext = context;
        initDialog();
    }

    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initDialog();
    }

    protected ProtocolDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initDialog();
    }

    private void initDialog() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();//获取屏幕分辨
        LogUtils.d("DisplayMetrics:" + dm.toString());

        //这里面的直是屏幕的4分之3，
        int realW = dm.widthPixels;
        int realH = dm.heightPixels;
        // Uses the shorter screen side, so the dialog keeps the same size in portrait and
        // landscape.
        int dstWidth = realW > realH ? realH : realW;
        // Treats the shorter side as 1200 design units; for 1080x1920, perDesign is 0.9, so
        // realWidth is 810 and realHeight is 572 (636 * 0.9 = 572.4, truncated).
        perDesign = (float) (dstWidth / 1200.0);

        realWidth = (int) (900 * perDesign);
        realHeight = (int) (636 * perDesign);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.module_login_protocol_dialog, null);

        mWebview = (WebView) rootView.findViewById(R.id.webview);
        tvNotAgree = (TextView) rootView.findViewById(R.id.not_agree_text_view);
        tvAgree = (TextView) rootView.findViewById(R.id.agree_and_next_text_view);

        mWebview.loadUrl(URL);

        //点击不同意按钮时，退出应用
        tvNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //finish all activities
                ActivityUtils.finishAllActivities();
            }
        });

        //点击同意 之后  ，隐藏 此dialog
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is saved before the dialog is dismissed.
                PersistUtil.getInstance().putBoolean("HIDE_PRIVACY", true);

                ProtocolDialog.this.dismiss();
            }
        });

        setContentView(rootView);
    }

    @Override
    public void show() {
        // Skips showing while the host activity is finishing; the cast throws ClassCastException
        // if the context is not an Activity.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The size is set after super.show(), on each show, so the window uses the computed
            // 900:636 design size.
            params.width = realWidth;
            params.height = realHeight;
            // Clears the decor view's padding so the content fills the whole computed width and
            // height.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }
    }

}
