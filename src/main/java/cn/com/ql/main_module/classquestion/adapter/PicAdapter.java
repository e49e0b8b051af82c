/*
 * Binds picture URLs into image cells, and passes each tap to the listener given to setListener.
 */
package cn.com.ql.main_module.classquestion.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.main_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private PicClassquestionPicListener listener;

    public PicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        // Loads the URL into the iv view and also passes the app_default_pic resource.
        GlideLoader.loadUrl(item, (ImageView) helper.getView(R.id.iv), R.mipmap.app_default_pic);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. The listener must be set before the first
                // tap, since it is only read here.
                listener.onClick(helper, item, helper.getPosition());
            }
        });

    }

    public void setListener(PicClassquestionPicListener listener) {
        this.listener = listener;
    }
}
