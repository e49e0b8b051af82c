/*
 * One barrage message received from the PC, holding the student name, the message text and a
 * creation-time tip string, with getters only.
 */
package cn.com.ql.common_module.common.bean.barrage;

import cn.com.ql.common_module.common.bean.EventBaseBean;

/**
 * Barrage message pushed by the PC.
 */
public class BarrageRecieveResponse extends EventBaseBean {
    private String studentName;
    private String content;
    private String createTimeTip;

    public String getStudentName() {
        return studentName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeTip() {
        return createTimeTip;
    }
}
