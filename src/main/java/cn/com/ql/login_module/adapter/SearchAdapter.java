/*
 * Flat list of school search results that shows each name. A row tap is passed straight to the
 * listener from setSearchListListener. No selection state is kept, unlike the sectioned school
 * list.
 */
package cn.com.ql.login_module.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.login_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @fileName: SearchAdapter.java
 */

public class SearchAdapter extends BaseQuickAdapter<SchoolItemBean, BaseViewHolder> {
    /**
     * Used on each tap with no null check, so it must be set before rows can be clicked.
     */
    private SearchListListener searchListListener;

    public SearchAdapter(int layoutResId, @Nullable List<SchoolItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolItemBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The listener is bound again on every convert, so a recycled row reports the item it
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchListListener.onClick(helper, item);
            }
        });
    }

    public void setSearchListListener(SearchListListener searchListListener) {
        this.searchListListener = searchListListener;
    }
}
