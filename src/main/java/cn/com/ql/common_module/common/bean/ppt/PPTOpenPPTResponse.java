/*
 * Reply after the PC opens a PPT: a success flag and message, the page count and current page, the
 * title, the slide width and height as floats, and a list of PageInfo entries. It offers getters
 * only.
 */
package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * PPT opened on the PC: pages, current page, title, slide size and page images.
 */
public class PPTOpenPPTResponse extends EventBaseBean {
    private boolean success;
    private String msg;
    /**
     * pageCount and pageIndex are stored as given. Nothing here checks that pageIndex lies within
     * pageCount or that pageList holds pageCount entries.
     */
    private int pageCount;
    private int pageIndex;
    private String title;
    private float pptWidth;
    private float pptHeight;
    private ArrayList<PageInfo> pageList;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTitle() {
        return title;
    }

    public float getPptWidth() {
        return pptWidth;
    }

    public float getPptHeight() {
        return pptHeight;
    }

    public ArrayList<PageInfo> getPageList() {
        return pageList;
    }
}
