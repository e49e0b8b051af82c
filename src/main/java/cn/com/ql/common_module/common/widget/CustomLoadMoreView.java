/*
 * Hands the footer layout, with the ids of its loading and load-end views, to the adapter
 * library's LoadMoreView; any layout a subclass returns must contain both ids.
 */
package cn.com.ql.common_module.common.widget;

import cn.com.ql.common_module.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Load-more footer of the shared files list.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.common_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
