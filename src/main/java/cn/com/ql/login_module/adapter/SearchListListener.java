/*
 * Callback that SearchAdapter calls with the tapped result row's holder and school item.
 */
package cn.com.ql.login_module.adapter;

import cn.com.ql.common_module.common.bean.SchoolItemBean;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @fileName: SearchListListener.java
 */

public interface SearchListListener {
    void onClick(BaseViewHolder helper, SchoolItemBean item);
}
