/*
 * Callback for a tap on one picture, giving its holder, URL and adapter position.
 */
package cn.com.ql.main_module.classquestion.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface PicClassquestionPicListener {
    void onClick(BaseViewHolder helper, String url, int position);
}
