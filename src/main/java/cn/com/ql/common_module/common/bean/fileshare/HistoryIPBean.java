package cn.com.ql.common_module.common.bean.fileshare;

/**
 * A classroom address used before, with its class name and when it was used.
 */
public class HistoryIPBean {
    private String ip;
    private String className;
    private long recordTime;

    /**
     * No setters: a newer use of the same address needs a new entry with a new recordTime.
     */
    public HistoryIPBean(String ip, String className, long recordTime) {
        this.ip = ip;
        this.className = className;
        this.recordTime = recordTime;
    }

    public String getIp() {
        return ip;
    }

    public String getClassName() {
        return className;
    }

    public long getRecordTime() {
        return recordTime;
    }
}
