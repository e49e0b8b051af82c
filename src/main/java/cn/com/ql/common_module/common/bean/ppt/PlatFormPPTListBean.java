package cn.com.ql.common_module.common.bean.ppt;

import java.util.ArrayList;

/**
 * One page of courseware PPT files and the page count.
 */
public class PlatFormPPTListBean {
    private ArrayList<PlatFormPPTBean> data;
    private int pageCount;

    public ArrayList<PlatFormPPTBean> getData() {
        return data;
    }

    /**
     * pageCount counts pages of results, not PPT pages; data is one such page.
     */
    public int getPageCount() {
        return pageCount;
    }
}
