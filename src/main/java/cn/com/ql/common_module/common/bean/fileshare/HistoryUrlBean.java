/*
 * Records one URL together with a school or class name and a recordTime long, all set by the
 * constructor and changeable through setters.
 */
package cn.com.ql.common_module.common.bean.fileshare;

public class HistoryUrlBean {
    private String urlStr;
    private String schoolOrClassName;
    /**
     * Stored exactly as passed; this class neither reads a clock nor checks the value.
     */
    private long recordTime;


    public HistoryUrlBean(String urlStr, String schoolOrClassName, long recordTime) {
        this.urlStr = urlStr;
        this.schoolOrClassName = schoolOrClassName;
        this.recordTime = recordTime;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getSchoolOrClassName() {
        return schoolOrClassName;
    }

    public void setSchoolOrClassName(String schoolOrClassName) {
        this.schoolOrClassName = schoolOrClassName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }
}
