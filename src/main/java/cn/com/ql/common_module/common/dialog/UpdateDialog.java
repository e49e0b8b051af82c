/*
 * Builds and shows the app update prompt, all set up in the constructor. It picks a forced or
 * optional layout, shows the app's version name and scales the dialog width to the screen. The
 * right button calls the listener and then dismisses; the left button only dismisses. show() needs
 * an Activity context and skips the whole display when that Activity is finishing.
 */
package cn.com.ql.common_module.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.ql.common_module.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * app更新提示Dialog
 */
public class UpdateDialog extends AppCompatDialog {
    /**
     * Dialog width in design units, measured against a shorter screen side of 1200 units.
     */
    public static final int DIALOG_WIDTH_IN_DESIGN = 575;// 全面屏dp
    View rootView;
    private Context mContext;
    private float perDesign;
    private int realWidth;
    private TextView commonDialogVersionTextView;
    private TextView commonDialogLeftButton;
    private TextView commonDialogRightButton;
    private OneClickListener oneClickListener;
    /**
     * Chooses the layout and decides whether back and outside touches may cancel.
     */
    private boolean isForce;

    public UpdateDialog(Context context, boolean force, OneClickListener listener) {
        super(context, R.style.NormalDialog);
        mContext = context;
        oneClickListener = listener;
        isForce = force;
        initDialog();
    }

    private void initDialog() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        // Uses the shorter side, so the width stays the same in portrait and landscape.
        int deviceSmallPixels = deviceWidth <= deviceHeight ? deviceWidth : deviceHeight;
        //得到全面屏dp与实际屏幕像素的倍率
        perDesign = (float) (deviceSmallPixels / 1200.0);
        if (isForce) {
            rootView = LayoutInflater.from(mContext)
                    .inflate(R.layout.common_dialog_update_force, null);
        } else {
            rootView = LayoutInflater.from(mContext)
                    .inflate(R.layout.common_dialog_update, null);
        }
        // Example: a 1080-pixel shorter side gives perDesign 0.9, and 0.9 * 575 = 517.5, which
        // truncates to realWidth 517.
        realWidth = (int) (perDesign * DIALOG_WIDTH_IN_DESIGN);

        commonDialogVersionTextView = rootView.findViewById(R.id.common_dialog_version_text_view);
        commonDialogLeftButton = rootView.findViewById(R.id.common_dialog_left_button);
        commonDialogRightButton = rootView.findViewById(R.id.common_dialog_right_button);
        // A button missing from the inflated layout is skipped, so neither layout needs both
        // buttons.
        if (commonDialogLeftButton != null) {
            commonDialogLeftButton.setOnClickListener(v -> dismiss());
        }
        if (commonDialogRightButton != null) {
            // The listener is optional; the dialog dismisses after the click whether or not a
            // listener was given.
            commonDialogRightButton.setOnClickListener(v -> {
                if (oneClickListener != null) {
                    oneClickListener.click(v);
                }
                dismiss();
            });
        }

        commonDialogVersionTextView.setText(AppUtils.getAppVersionName() + "");

        setContentView(rootView);
        // In forced mode only the buttons can close the dialog.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
    }

    @Override
    public void show() {
        // The cast throws if the context is not an Activity.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
            this.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // Width uses the scaled realWidth, and height wraps the content.
            attributes.width = realWidth;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void dismiss() {
        try {
            // As in the loading dialog, a failing dismiss is logged and not rethrown.
            super.dismiss();
        } catch (Exception e) {
            LogUtils.e("附着的Context不可用");
        }
    }

}
