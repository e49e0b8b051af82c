package cn.com.ql.common_module.common.bean;

/**
 * Result reply of the PC to a download request.
 */
public class SocketResponse extends EventBaseBean {
    /**
     * No setters: success and msg come only from the parsed reply.
     */
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
