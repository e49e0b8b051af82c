package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * Reply to a split-screen request: mode and lit items.
 */
public class SplitScreenResponseBean extends EventBaseBean {
    private int mode;
    /**
     * items is null when the reply leaves it out.
     */
    private ArrayList<String> items;

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
