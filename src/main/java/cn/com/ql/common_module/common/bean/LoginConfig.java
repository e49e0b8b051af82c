package cn.com.ql.common_module.common.bean;

/**
 * School login settings, kept as JSON in the school entry.
 */
public class LoginConfig {
    /**
     * Getters only; the fields are filled from the JSON stored in the school entry.
     */
    private String studentStream;
    private int authOrder;
    private int enableWeChatLogin;

    public String getStudentStream() {
        return studentStream;
    }

    public int getAuthOrder() {
        return authOrder;
    }

    public int getEnableWeChatLogin() {
        return enableWeChatLogin;
    }
}
