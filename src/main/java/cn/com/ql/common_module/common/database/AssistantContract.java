/*
 * Holds the table and column name constants for the assistant's local SQLite database, with one
 * nested class per table, so the helper that creates and queries the tables spells every name the
 * same way. The nested classes only carry constants and are never instantiated.
 */
package cn.com.ql.common_module.common.database;

import android.provider.BaseColumns;

/**
 * 数据库契约类
 */
public final class AssistantContract {
    /**
     * Private, so the holder is never instantiated; it exists only to group the nested constant
     * classes.
     */
    private AssistantContract() {
    }

    /**
     * The helper keys these rows by the pair of Wi-Fi name and user id, so one Wi-Fi name can hold
     * a separate server pair for each user.
     */
    public static abstract class WifiIpEntry implements BaseColumns {
        public static final String TABLE_NAME = "wifiIpInfo"; // 表名
        public static final String COLUMN_WIFINAME = "wifiName";   // wifi名称
        public static final String COLUMN_USERID = "userId";  // 用户id
        public static final String COLUMN_SCHOOLURL = "schoolUrl"; // 学校服务器
        public static final String COLUMN_CLASSURL = "classUrl"; // 班级服务器
    }

    public static abstract class FileShareEntry implements BaseColumns {
        public static final String TABLE_NAME = "fileShareInfo"; // 表名
        /**
         * This column stores the key that the helper derives from a download URL, never the URL
         * itself, so every lookup must pass the URL through the same function.
         */
        public static final String COLUMN_MD5FILENAME = "md5FileName";   // 文件网址的md5码
        public static final String COLUMN_LOCALFILEPATH = "localFilePath";  // 文件可存储本地的文件存放路径
    }

    public static abstract class HistoryIPEntry implements BaseColumns {
        public static final String TABLE_NAME = "historyIPInfo"; // 表名
        public static final String COLUMN_IP = "ip";   // 历史IP地址
        public static final String COLUMN_CLASSNAME = "className";  // 班级名称
        /**
         * The helper writes this as the decimal text of a long timestamp, reads it back with
         * getLong, and sorts the history by it with the newest first.
         */
        public static final String COLUMN_RECORDTIME = "recordTime";  // 记录时间
    }

    public static abstract class HistoryUrlEntry implements BaseColumns {
        public static final String TABLE_NAME = "historyURLInfo"; // 表名
        public static final String COLUMN_URLSTR = "urlStr";   // 历史网址
        public static final String COLUMN_SCHOOLORCLASSNAME = "schoolOrClassName";  // 学校或班级名称
        public static final String COLUMN_RECORDTIME = "recordTime";  // 记录时间
    }

    public static abstract class SchoolTokenEntry implements BaseColumns {
        public static final String TABLE_NAME = "schoolTokenInfo"; // 表名
        public static final String COLUMN_USERID = "userId";  // 用户id
        public static final String COLUMN_SCHOOLTOKEN = "schoolToken"; // 学校服务器返回的token
    }
}
