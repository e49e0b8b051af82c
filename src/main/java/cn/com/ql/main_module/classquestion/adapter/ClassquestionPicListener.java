/*
 * Callback for a picture tap in a question row: position is the row, index is the picture within
 * that row.
 */
package cn.com.ql.main_module.classquestion.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface ClassquestionPicListener {
    void onClick(BaseViewHolder holder, String urlPath, int position, int index);
}
