/*
 * Callback that SchoolListAdapter calls with the tapped row's holder and item, before it updates
 * the selection.
 */
package cn.com.ql.login_module.adapter;

import cn.com.ql.common_module.common.bean.SchoolItemBean;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @fileName: SchoolListListener.java
 * @description: 学校列表点击监听
 */

public interface SchoolListListener {
    void onClick(BaseViewHolder helper, SchoolItemBean item);
}
