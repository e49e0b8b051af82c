/*
 * Holds a Wi-Fi name and a user id, optionally with school and class URLs, as plain get/set state
 * with a toString that prints all four.
 */
package cn.com.ql.common_module.common.bean.fileshare;

/**
 * AP信息存储的pojo
 */
public class WifiIpInfoBean {
    private String wifiName;
    private String userId;
    private String schoolUrl;
    private String classUrl;

    /**
     * Leaves schoolUrl and classUrl null, so callers and toString see null until the setters or
     * the four-argument constructor supply them.
     */
    public WifiIpInfoBean(String wifiName, String userId) {
        this.wifiName = wifiName;
        this.userId = userId;
    }

    /**
     * Sets all four fields at once, for when both URLs are already known.
     */
    public WifiIpInfoBean(String wifiName, String userId, String schoolUrl, String classUrl) {
        this.wifiName = wifiName;
        this.userId = userId;
        this.schoolUrl = schoolUrl;
        this.classUrl = classUrl;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public String getClassUrl() {
        return classUrl;
    }

    public void setClassUrl(String classUrl) {
        this.classUrl = classUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A null field prints as the quoted text null, for example schoolUrl='null'.
     */
    @Override
    public String toString() {
        return "WifiIpInfoBean{" +
                "wifiName='" + wifiName + '\'' +
                ", userId='" + userId + '\'' +
                ", schoolUrl='" + schoolUrl + '\'' +
                ", classUrl='" + classUrl + '\'' +
                '}';
    }
}
