// Small stand-in for BaseRecyclerViewAdapterHelper 2.x SimpleLoadMoreView (the default footer), written for this project.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/** Default footer when none is set: one platform text row that names the status. */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public void convert(BaseViewHolder holder) {
        String text;
        switch (getLoadMoreStatus()) {
            case STATUS_LOADING:
                text = "正在加载...";
                break;
            case STATUS_END:
                text = "没有更多数据";
                break;
            default:
                text = "";
                break;
        }
        holder.setText(android.R.id.text1, text);
    }

    @Override
    public int getLayoutId() {
        // Unlike the library's own footer layout, a platform text row.
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected int getLoadingViewId() {
        return android.R.id.text1;
    }

    @Override
    protected int getLoadEndViewId() {
        return android.R.id.text1;
    }
}
