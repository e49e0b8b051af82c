/*
 * Reply listing the PPT files found on the PC as PlatFormPPTBean entries. getData returns that
 * list itself, not a copy.
 */
package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * PPT files found on the PC.
 */
public class PPTGetPPTListResponse extends EventBaseBean {
    private ArrayList<PlatFormPPTBean> data;

    public ArrayList<PlatFormPPTBean> getData() {
        return data;
    }
}
