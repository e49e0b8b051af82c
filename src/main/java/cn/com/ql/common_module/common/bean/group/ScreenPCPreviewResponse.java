package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.util.ArrayList;

/**
 * Split-screen preview chosen on the PC: mode and lit items.
 */
public class ScreenPCPreviewResponse extends EventBaseBean {
    private int mode;
    /**
     * items holds the lit group items; null when the reply leaves it out.
     */
    private ArrayList<String> items;

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
