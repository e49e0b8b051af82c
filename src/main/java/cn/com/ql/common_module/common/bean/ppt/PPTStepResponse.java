package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.EventBaseBean;

/**
 * PPT stepped on the PC; the page now shown.
 */
public class PPTStepResponse extends EventBaseBean {
    /**
     * pageNumber is the page shown after the step, read-only.
     */
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }
}
