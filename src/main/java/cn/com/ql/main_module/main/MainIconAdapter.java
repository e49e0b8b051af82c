/*
 * Supplies rows for a list view, one per MainIconBean, each inflated from main_module_main_icon
 * and showing the bean's name, tip and drawable. The constructor keeps the caller's list as given,
 * so the row count and contents follow whatever that list holds when the view asks. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, so the subview lookups run only when
 * a new row is inflated.
 */
package cn.com.ql.main_module.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.bean.MainIconBean;
import cn.com.ql.main_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 主页图标Adapter
 */
public class MainIconAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount
     * treats null as zero rows.
     */
    private List<MainIconBean> mainIconBeans = new ArrayList<>();
    private Context mContext;

    public MainIconAdapter(List<MainIconBean> mainIconBeans, Context context) {
        mContext = context;
        this.mainIconBeans = mainIconBeans;
    }

    @Override
    public int getCount() {
        return mainIconBeans != null ? mainIconBeans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mainIconBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position also serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // three subviews are cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_module_main_icon, null);
            viewHolder.tvIconName = convertView.findViewById(R.id.tv_icon_name);
            viewHolder.tvIconTip = convertView.findViewById(R.id.tv_icon_tip);
            viewHolder.ivIcon = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MainIconBean mainIconBean = mainIconBeans.get(i);
        viewHolder.tvIconName.setText(mainIconBean.getStrIconName());
        viewHolder.tvIconTip.setText(mainIconBean.getStrIconTip());
        // getIconNo is used as a drawable resource id.
        viewHolder.ivIcon.setImageDrawable(mContext.getResources().getDrawable(mainIconBean.getIconNo()));

        return convertView;
    }

    class ViewHolder {
        public TextView tvIconName;
        public TextView tvIconTip;
        public ImageView ivIcon;
    }
}
