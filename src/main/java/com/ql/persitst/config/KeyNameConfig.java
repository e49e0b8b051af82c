/*
 * Holds the string keys for persisted values. Plain keys equal their constant names, while
 * EXPERIENCE_DATA_PREFIX and WECHAT_BIND_ACCOUNT_PREFIX end with an underscore, which separates
 * any text appended after them.
 */
package com.ql.persitst.config;

/**
 * 持久化数据的键名配置
 */
public class KeyNameConfig {

    public static final String ACCOUNT_AND_PASSWORD = "ACCOUNT_AND_PASSWORD";
    public static final String ACCOUNT_DATA = "ACCOUNT_DATA";
    public static final String HIDE_PRIVACY = "HIDE_PRIVACY";
    public static final String RECENT_SCHOOL_LIST = "RECENT_SCHOOL_LIST";
    public static final String EXPERIENCE_DATA_PREFIX = "EXPERIENCE_DATA_PREFIX_";
    //绑定微信账号前缀
    public static final String WECHAT_BIND_ACCOUNT_PREFIX = "WECHAT_BIND_ACCOUNT_";
    //课堂期间保存一些临时数据
    public static final String TEMP_ASK_DURING_CLASS = "TEMP_ASK_DURING_CLASS";
    //文本转图片时临时保存的文本内容前缀
    public static final String TEMP_TEXT_TO_IMG_PREFIX = "TEMP_TEXT_TO_IMG";
    public static final String TEMP_BARRAGE_DURING_CLASS = "TEMP_BARRAGE_DURING_CLASS";
}
