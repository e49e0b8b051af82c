package cn.com.ql.common_module.common.bean;

/**
 * Base of the beans carried as event data.
 */
public class EventBaseBean {
}
