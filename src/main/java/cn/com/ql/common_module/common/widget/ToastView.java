/*
 * Subclass of the platform Toast that adds nothing beyond its constructor.
 */
package cn.com.ql.common_module.common.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastView extends Toast {
    public ToastView(Context context) {
        super(context);
    }



}
