package cn.com.ql.common_module.common.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * A page that is not a fragment: subclasses inflate their layout into view; BaseViewPageAdapter
 * shows it in a pager.
 */
public abstract class BaseView {

    /**
     * The subclass must set this before the page goes into a pager or findViewById is used.
     */
    protected View view;

    protected Context mContext;

    /**
     * With this constructor mContext stays null.
     */
    public BaseView() {
    }

    public BaseView(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return (T) view.findViewById(id);
    }

    public abstract void onPause();

    public abstract void onResume();
}
