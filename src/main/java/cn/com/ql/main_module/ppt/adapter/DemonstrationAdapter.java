/*
 * Binds each DemonDrawBean to a list item that shows a page image, its drawing-board data, a cover
 * and a page number, and sizes each item's width from its current height and the page ratio.
 * setSelect clears every selection flag, sets one item's flag and redraws the list. convert then
 * reads that flag to hide or show the cover.
 */
package cn.com.ql.main_module.ppt.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.bean.ppt.DemonDrawBean;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.DensityUtil;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.whiteboard.widge.DrawBoardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 大图展示列表
 */
public class DemonstrationAdapter extends BaseQuickAdapter<DemonDrawBean, BaseViewHolder> {
    public DemonstrationAdapter(int layoutResId, @Nullable List<DemonDrawBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DemonDrawBean item) {
        FrameLayout frameLayout = helper.getView(R.id.ppt_frame);
        ViewGroup.LayoutParams linearParams = frameLayout.getLayoutParams(); //取控件frameLayout当前的布局参数
        int height = linearParams.height;   //当前控件的高度
        // The width is the frame height minus 30dp, scaled by the page ratio, plus 16dp. For
        // example, at density 1 a 230px height with ratio 1.5 gives (230 - 30) * 1.5 + 16 = 316px.
        linearParams.width= (int)(( height- DensityUtil.dip2px(mContext,30))*item.getDemonstration().getRatio() + DensityUtil.dip2px(mContext,16));   //当前控件的宽度
        frameLayout.setLayoutParams(linearParams);  //使设置好的布局参数应用到frameLayout控件
        DrawBoardView imageView = helper.getView(R.id.ppt_item);
        GlideLoader.loadUrl(item.getDemonstration().getFileUrl(),imageView,R.mipmap.ppt_default_small);
        imageView.setDrawingBoardModel(item.getDrawingBoard());
        ImageView coverView = helper.getView(R.id.ppt_cover);
        // The cover is shown only on items whose demonstration is not marked selected.
        if (item.getDemonstration().isSelect()) { //图片已选择,标注选项隐藏
            coverView.setVisibility(View.GONE);
        } else { //图片未选择,标注选项显示
            coverView.setVisibility(View.VISIBLE);
        }
        TextView txtItem = helper.getView(R.id.ppt_page);
        // Concatenating with "" turns the value into a String, so setText shows it as text instead
        // of taking an int as a resource id.
        txtItem.setText(item.getDemonstration().getIndex()+"");
    }
   // 设置选中项
    public void setSelect(int index) {
        // An index at or past the list size changes nothing: no flags are reset and the list is
        // not redrawn.
        if (index < mData.size()) { //选中索引小于图片列表集合时，全部图片设置为未选择,再根据索引值，将相应的图片设置为已选
            for (DemonDrawBean item : mData) {
                item.getDemonstration().setSelect(false);
            }
            mData.get(index).getDemonstration().setSelect(true);
            // Every row is rebound so that each cover re-reads its selection flag.
            notifyDataSetChanged();
        }
    }
}
