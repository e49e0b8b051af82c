package cn.com.ql.common_module.common.event;

/**
 * Builds the events posted on EventBus: a plain CommonEvent, or a CommonDataEvent when there is a
 * payload.
 */
public class EventFactory {

    public static CommonEvent produce(String message) {
        return new CommonEvent(message);
    }

    /**
     * With a payload, even a null one, this overload builds a CommonDataEvent.
     */
    public static <T> CommonDataEvent<T> produce(String message, T data) {
        return new CommonDataEvent<>(message, data);
    }
}
