package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.EventBaseBean;

/**
 * The PPT the PC is playing now, state close when none.
 */
public class PPTGetPlayingPPTResponse extends EventBaseBean {
    private boolean success;
    private String state;
    private String fileUrl;
    private String title;

    public boolean isSuccess() {
        return success;
    }

    /**
     * state is close when nothing plays; fileUrl and title then carry no file.
     */
    public String getState() {
        return state;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getTitle() {
        return title;
    }
}
