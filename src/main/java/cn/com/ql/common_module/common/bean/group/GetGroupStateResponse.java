/*
 * Reply describing the group screen state: a success flag with a message, the split-screen mode,
 * the list of lit item ids and the countdown duration. It offers getters only.
 */
package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * Current split-screen mode, lit items and countdown of the group screen.
 */
public class GetGroupStateResponse extends EventBaseBean {
    private boolean success;
    private String msg;
    private int mode;
    private ArrayList<String> items;
    private int duration;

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
     * Returns the stored list itself, so changes made by a caller show up in this reply object.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public int getDuration() {
        return duration;
    }
}
