/*
 * Reply to this pad's split-screen preview request: a success flag and message, then the resulting
 * mode and the lit item list, read through getters only.
 */
package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * Result of a pad split-screen preview request: mode and lit items.
 */
public class ScreenPadPreviewResponse extends EventBaseBean {
    private boolean success;
    private String msg;
    private int mode;
    private ArrayList<String> items;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<String> getItems() {
        return items;
    }
}
