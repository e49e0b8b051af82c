/*
 * Shows schools in lettered sections and tracks which single school is selected. Header rows show
 * the item's header index, and item rows show the name, with the check icon and enabled state
 * following the item's selected flag. Tapping a row first reports it to the listener from
 * setSchoolListListener, then marks only that item selected and redraws the list.
 * getPositionForSection finds the first position whose header index matches a section name.
 */
package cn.com.ql.login_module.adapter;

import android.view.View;

import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.login_module.R;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @fileName: SchoolListAdapter.java
 * @description: 学校列表
 */

public class SchoolListAdapter extends BaseSectionQuickAdapter<SchoolItemBean, BaseViewHolder> {
    /**
     * Called on every row tap without a null check, so setSchoolListListener must run before the
     * list can be tapped.
     */
    private SchoolListListener schoolListListener;

    public SchoolListAdapter(int layoutResId, int sectionHeadResId, List<SchoolItemBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SchoolItemBean item) {
        // A "#" header shows the recent_select string instead of the raw character; other indices
        // are shown as they are.
        if ("#".equals(item.getHeaderIndex())) {
            helper.setText(R.id.tv_letter, R.string.recent_select);
        } else {
            helper.setText(R.id.tv_letter, item.getHeaderIndex());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolItemBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // Enabled state and check icon both follow isSelected, so a bound row always shows its
        // current selection.
        if (item.isSelected()) {
            helper.getView(R.id.tv_name).setEnabled(true);
            helper.setVisible(R.id.iv_check, true);
        } else {
            helper.getView(R.id.tv_name).setEnabled(false);
            helper.setVisible(R.id.iv_check, false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolListListener.onClick(helper, item);
                for (int i = 0; i < getData().size(); i++) {
                    // Compares by identity (==), so only this exact instance becomes selected,
                    // even if another item holds equal data.
                    if (getData().get(i)==item){
                        getData().get(i).setSelected(true);
                    }else{
                        getData().get(i).setSelected(false);

                    }
                }
                // A full refresh is needed because the row that was selected before may be
                // anywhere in the list and must be redrawn unchecked.
                notifyDataSetChanged();
            }
        });

    }

    public void setSchoolListListener(SchoolListListener schoolListListener) {
        this.schoolListListener = schoolListListener;
    }
    /**
     * Returns the first matching position, header or item, or -1 if no entry carries that header
     * index; for example, in "#", "A", "A", "B" the name "B" gives 3.
     */
    public int getPositionForSection(String sectionName) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getData().get(i).getHeaderIndex().equals(sectionName)) {
                return i;
            }
        }
        return -1;
    }
}
