/*
 * Shows a full-screen loading dialog with an inflated layout whose label can be replaced by custom
 * text. The constructors store the context and text, then build the view in init(). show() resizes
 * the window on every call, and dismiss() logs failures instead of throwing them.
 */
package cn.com.ql.common_module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.ql.common_module.R;

import com.blankj.utilcode.util.LogUtils;

/**
 * Loading动画Dialog
 */
public class LoadingDialog extends Dialog {
    private Context mContext;
    /**
     * Optional label; when it is null or empty, the layout's own text stays.
     */
    private String text;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.NormalDialog);
        mContext = context;
        init();
    }

    public LoadingDialog(@NonNull Context context, String text) {
        super(context, R.style.NormalDialog);
        mContext = context;
        // Assigned before init() because init() reads it; the one-argument constructor leaves it
        // null.
        this.text = text;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_loading_layout, null);
        TextView loadingTextView = view.findViewById(R.id.loading_text_view);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the default label.
        if (!TextUtils.isEmpty(text)){
            loadingTextView.setText(text);
        }
        setContentView(view);
        // The back key and touches outside the content both close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show() on each call, and the decor padding is zeroed so the
        // content fills the screen edge to edge.
        this.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        // Any exception from the parent dismiss is logged as an error and not rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.e("附着的Context不可用");
        }
    }
}
