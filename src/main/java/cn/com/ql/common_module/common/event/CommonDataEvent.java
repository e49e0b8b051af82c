package cn.com.ql.common_module.common.event;

/**
 * CommonEvent that also carries a payload, such as a bean parsed from a socket reply.
 */
public class CommonDataEvent<T> extends CommonEvent {
    /**
     * The payload type follows the message key; data may be null.
     */
    private T data;

    public CommonDataEvent(String message, T data) {
        super(message);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
