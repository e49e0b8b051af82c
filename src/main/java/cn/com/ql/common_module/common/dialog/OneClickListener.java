/*
 * Callback type with one click method taking the clicked view.
 */
package cn.com.ql.common_module.common.dialog;

import android.view.View;

public interface OneClickListener extends CommonClickInterface {
    void click(View view);
}
