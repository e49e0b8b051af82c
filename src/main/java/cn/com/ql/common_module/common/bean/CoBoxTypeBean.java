package cn.com.ql.common_module.common.bean;

/**
 * Classroom box type: loginType 1 is intranet login, 0 is internet login.
 */
public class CoBoxTypeBean {
    /**
     * An absent key leaves 0, which is the internet login value.
     */
    private int loginType;

    public int getLoginType() {
        return loginType;
    }
}
