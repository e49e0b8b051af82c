package cn.com.ql.common_module.common.base;

/**
 * Error code and message of a server reply whose code is not success.
 */
public class NetErrorBean {
    private int code;
    private String msg;

    public NetErrorBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
