package cn.com.ql.common_module.common.bean.group;

import cn.com.ql.common_module.common.bean.EventBaseBean;

/**
 * PC started a group countdown of duration seconds.
 */
public class CountdownStartResponse extends EventBaseBean {
    /**
     * duration is in seconds; multiply by 1000 for millisecond timers.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }
}
