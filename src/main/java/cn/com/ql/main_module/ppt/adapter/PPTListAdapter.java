/*
 * Shows each PlatFormPPTBean as a row with its thumbnail, loaded by URL with a default small PPT
 * image as the placeholder, and its file name. The caller supplies the row layout, which must
 * contain the ppt_item and ppt_name views.
 */
package cn.com.ql.main_module.ppt.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import cn.com.ql.common_module.common.bean.ppt.PlatFormPPTBean;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.main_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PPTListAdapter extends BaseQuickAdapter<PlatFormPPTBean, BaseViewHolder> {


    /**
     * Starts with no items; the fragments fill it later through setNewData.
     */
    public PPTListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, PlatFormPPTBean item) {
        ImageView imageView = helper.getView(R.id.ppt_item);
        GlideLoader.loadUrl(item.getThumbnailUrl(),imageView,R.mipmap.ppt_default_small);
        helper.setText(R.id.ppt_name,item.getFileName());
    }
}
