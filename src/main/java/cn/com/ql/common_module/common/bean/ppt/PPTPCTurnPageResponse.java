/*
 * Event from the PC when it turns a PPT page, carrying only the new page number.
 */
package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.EventBaseBean;

/**
 * Page turned on the PC.
 */
public class PPTPCTurnPageResponse extends EventBaseBean {
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }
}
