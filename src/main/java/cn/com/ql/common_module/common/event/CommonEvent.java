package cn.com.ql.common_module.common.event;

/**
 * EventBus event identified by its message string; subscribers compare getMessage() with the keys
 * they handle.
 */
public class CommonEvent {
    /**
     * message is fixed at construction and is the only thing subscribers match on.
     */
    private String message;

    public CommonEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
