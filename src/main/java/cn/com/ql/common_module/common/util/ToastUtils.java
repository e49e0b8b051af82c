/*
 * Shows a one-off custom toast with one of two layouts, keeping only the most recent toast in a
 * static field. Each show call cancels the previous toast, builds a new one with the chosen layout
 * and position, sets its duration and shows it, so a quick series of messages replaces the one on
 * screen instead of queueing.
 */
package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ql.common_module.R;

public class ToastUtils extends Toast {
    private static final int NORMAL = 1;
    private static final int YELLOW = 2;

    public ToastUtils(Context context) {
        super(context);
    }

    private static ToastUtils toastUtils;

    /**
     * The normal style inflates common_toast_layout near the bottom of the screen (70 px up), and
     * the yellow style inflates yellow_toast_layout near the top (150 px down); both layouts must
     * contain a TextView with id toast_msg.
     */
    private static void initToast(Context context, CharSequence text, int type) {
        // Cancelling first means a toast still on screen is dismissed before the static field is
        // overwritten with the new one.
        ToastUtils.cancleToast();
        toastUtils = new ToastUtils(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (NORMAL == type) {

            View normalView = mInflater.inflate(R.layout.common_toast_layout, null);

            TextView title = (TextView) normalView.findViewById(R.id.toast_msg);
            title.setText(text);

            toastUtils.setView(normalView);
            toastUtils.setGravity(Gravity.BOTTOM, 0, 70);
        } else if (YELLOW == type) {

            View yellowView = mInflater.inflate(R.layout.yellow_toast_layout, null);

            TextView title = (TextView) yellowView.findViewById(R.id.toast_msg);

            title.setText(text);

            toastUtils.setView(yellowView);
            toastUtils.setGravity(Gravity.TOP, 0, 150);
        }

    }

    private static void showToast(Context context, CharSequence text, int duration, int type) {

        initToast(context, text, type);

        // Any duration other than LENGTH_LONG, including arbitrary values, is shown as
        // LENGTH_SHORT.
        if (duration == Toast.LENGTH_LONG) {
            toastUtils.setDuration(Toast.LENGTH_LONG);
        } else {
            toastUtils.setDuration(Toast.LENGTH_SHORT);
        }

        toastUtils.show();
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT, NORMAL);
    }

    public static void showYellowText(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT, YELLOW);
    }

    public static void cancleToast() {
        if (toastUtils != null) {
            toastUtils.cancel();
        }
    }

    public void cancle() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }

}
