/*
 * Read-only record of one published app build from the update check. Every numeric field is a
 * boxed type, so a value missing from the reply reads as null rather than 0, and callers must
 * check it before unboxing.
 */
package cn.com.ql.common_module.common.bean;

/**
 * App version info from the update check.
 */
public class PersonalUpdateInfoBean {
    /**
     * No setters exist, so values come only from however the reply filled the object.
     */
    private Integer softwareId;
    private String appFileName;
    private String projectCode;
    private Integer deviceType;
    private Integer validCls;
    private Integer versionCode;
    private String versionName;
    private String description;
    /**
     * Unboxing a null size, for example to compare it with downloaded bytes, throws
     * NullPointerException.
     */
    private Long size;
    private String saveAddress;
    private Integer downloadCount;
    private String fileHostUrl;
    private Integer upgrade;

    public Integer getSoftwareId() {
        return softwareId;
    }

    public String getAppFileName() {
        return appFileName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getValidCls() {
        return validCls;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public Long getSize() {
        return size;
    }

    public String getSaveAddress() {
        return saveAddress;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public String getFileHostUrl() {
        return fileHostUrl;
    }

    public Integer getUpgrade() {
        return upgrade;
    }
}
