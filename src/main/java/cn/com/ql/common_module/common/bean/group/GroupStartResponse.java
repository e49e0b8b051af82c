/*
 * Event bean from the PC when grouping starts, carrying the list of GroupBean entries.
 */
package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * PC started grouping; carries the groups.
 */
public class GroupStartResponse extends EventBaseBean {
    private ArrayList<GroupBean> groups;

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<GroupBean> getGroups() {
        return groups;
    }
}
