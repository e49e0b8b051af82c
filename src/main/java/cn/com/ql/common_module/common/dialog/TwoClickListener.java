/*
 * Callback type with separate left and right click methods.
 */
package cn.com.ql.common_module.common.dialog;

import android.view.View;

public interface TwoClickListener extends CommonClickInterface {

    void clickLeft(View view);

    void clickRight(View view);

}
