/*
 * Shows a list of class questions, each with its text, time, nickname and an optional horizontal
 * strip of pictures. Each row's pictures get their own nested PicAdapter. A picture click first
 * reaches this class through PicClassquestionPicListener, then goes to the
 * ClassquestionPicListener given to setListen, with the row's position added. setListen must have
 * been called before any picture is tapped, because lister is only read at click time.
 */
package cn.com.ql.main_module.classquestion.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.classquestion.ListBean;
import cn.com.ql.main_module.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassquestionAdapter extends BaseQuickAdapter<ListBean, BaseViewHolder> {

    /**
     * Holds the picture adapter of whichever row was bound last; each bind replaces it.
     */
    private PicAdapter picAdapter;
    private ClassquestionPicListener lister;

    public ClassquestionAdapter(int layoutResId, @Nullable List<ListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ListBean item) {
        helper.setText(R.id.tv_question_content, item.getContent());

        helper.setText(R.id.tv_time, item.getCreateTimeStr());

        helper.setText(R.id.tv_name, item.getNickname());
        final RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A null URL list hides the strip. An empty list still shows it, with no images.
        if (item.getFileUrls() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter per bind keeps recycled rows from sharing picture data with the row
            // they showed before.
            picAdapter = new PicAdapter(R.layout.classquestion_pic_layout);
            picAdapter.getData().clear();
            LinearLayoutManager manager = new LinearLayoutManager(BaseAppApplication.getAppApplication());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(picAdapter);
            picAdapter.addData(item.getFileUrls());
            picAdapter.notifyDataSetChanged();

            picAdapter.setListener(new PicClassquestionPicListener() {
                @Override
                public void onClick(BaseViewHolder holder, String urlPath, int index) {
                    // The row position is read when the click happens, so it reflects where the
                    // row is now, not where it was when bound.
                    lister.onClick(holder, urlPath, helper.getPosition(), index);

                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setListen(ClassquestionPicListener listen) {
        this.lister = listen;
    }
}
