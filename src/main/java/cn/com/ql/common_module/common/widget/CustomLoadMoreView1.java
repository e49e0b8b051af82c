package cn.com.ql.common_module.common.widget;

import cn.com.ql.common_module.R;

/**
 * Load-more footer of the PPT list of the classroom PC: the shared files footer with its own
 * end text.
 */
public class CustomLoadMoreView1 extends CustomLoadMoreView {

    /**
     * This layout has to carry the parent's view ids, which are inherited unchanged.
     */
    @Override
    public int getLayoutId() {
        return R.layout.common_load_more_view1;
    }
}
