/*
 * Builds and shows a two-button prompt dialog from an inflated layout, replacing the title, detail
 * and button labels only when the given strings are non-empty, so the layout's own texts stay
 * otherwise. Each button passes the dialog to the matching OnTwoBtnClickListener method, which
 * decides whether to dismiss it. The dialog cannot be cancelled by touch; only the back key closes
 * it directly.
 */
package cn.com.ql.main_module.fileshare.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ql.main_module.R;

public class FileShareDialog {

    /**
     * Both callbacks receive the dialog itself, so the caller chooses when to dismiss it; the
     * buttons never close it on their own.
     */
    public interface OnTwoBtnClickListener{
        void ok(Dialog dialog);
        void cancel(Dialog dialog);
    }

    public interface OnProgressListener{
        void ok();
        void progress(ProgressBar pb,TextView percent);
    }

    public static void showDialog(final Activity mContext, final String title, final String detail,
                                  String okText, String cancelText,
                                  final OnTwoBtnClickListener onTwoBtnClickListener) {

        final Dialog successDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.module_main_fileshare_picture_dialog, null);
        // Blocks cancelling by back key or outside touch; the key listener below lets the back key
        // dismiss the dialog anyway.
        successDialog.setCancelable(false);
        successDialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.fileshare_dialog_title);
        TextView tv_detail = (TextView) view.findViewById(R.id.fileshare_dialog_detail);
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        Button btn_know = (Button) view.findViewById(R.id.btn_know);
        // A null or empty string leaves the text defined in the layout.
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        if(!TextUtils.isEmpty(detail)){
            tv_detail.setText(detail);
        }
        if(!TextUtils.isEmpty(okText)){
            btn_back.setText(okText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            btn_know.setText(cancelText);
        }
        // btn_back carries okText and reports to ok(), while btn_know carries cancelText and
        // reports to cancel().
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwoBtnClickListener.ok(successDialog);
            }
        });
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwoBtnClickListener.cancel(successDialog);
            }
        });
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
        successDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key events are consumed after dismissing; every other key returns false so
                // normal handling goes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
