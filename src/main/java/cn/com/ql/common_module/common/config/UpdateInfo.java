/*
 * Keeps a single, process-wide record of update metadata in static fields, each paired with a
 * static getter and setter, so every caller reads whatever value was last written anywhere. The
 * class has no instance state, does no validation, and ties no field to another. All fields start
 * null except versionCode, which starts at 1.
 */
package cn.com.ql.common_module.common.config;

public class UpdateInfo {
    /**
     * The fields are neither volatile nor guarded, so a value set on one thread is only guaranteed
     * visible to another after some external synchronization.
     */
    private static Integer softwareId;
    private static String appFileName;
    private static String projectCode;

    private static Integer deviceType;   //平台//0未知 1pc 2盒子 3安卓平板 4苹果平板
    private static Integer validCls;

    /**
     * Defaults to 1 so getVersionCode returns a number before any setter runs; passing null to
     * setVersionCode brings back null.
     */
    private static Integer versionCode = 1;
    private static String versionName;

    private static String description;
    private static Long size;
    private static String saveAddress; //客户端保存文件名

    private static String uploadPeople;
    private static Integer downloadCount;
    private static String fileHostUrl;



    private static Integer upgrade;

    /**
     * Returns the boxed value as stored, so a caller that unboxes it to int before setSoftwareId
     * is called gets a NullPointerException.
     */
    public static Integer getSoftwareId() {
        return softwareId;
    }

    /**
     * The class-name qualifier is needed because the parameter shadows the static field; a bare
     * assignment would write the parameter to itself and leave the field unchanged.
     */
    public static void setSoftwareId(Integer softwareId) {
        UpdateInfo.softwareId = softwareId;
    }

    public static String getAppFileName() {
        return appFileName;
    }

    public static void setAppFileName(String appFileName) {
        UpdateInfo.appFileName = appFileName;
    }

    public static String getProjectCode() {
        return projectCode;
    }

    public static void setProjectCode(String projectCode) {
        UpdateInfo.projectCode = projectCode;
    }

    public static Integer getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(Integer deviceType) {
        UpdateInfo.deviceType = deviceType;
    }

    public static Integer getValidCls() {
        return validCls;
    }

    public static void setValidCls(Integer validCls) {
        UpdateInfo.validCls = validCls;
    }

    public static Integer getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(Integer versionCode) {
        UpdateInfo.versionCode = versionCode;
    }


    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        UpdateInfo.versionName = versionName;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        UpdateInfo.description = description;
    }

    /**
     * Null until setSize runs, like every other field except versionCode.
     */
    public static Long getSize() {
        return size;
    }

    public static void setSize(Long size) {
        UpdateInfo.size = size;
    }

    public static String getSaveAddress() {
        return saveAddress;
    }

    public static void setSaveAddress(String saveAddress) {
        UpdateInfo.saveAddress = saveAddress;
    }

    public static String getUploadPeople() {
        return uploadPeople;
    }

    public static void setUploadPeople(String uploadPeople) {
        UpdateInfo.uploadPeople = uploadPeople;
    }

    public static Integer getDownloadCount() {
        return downloadCount;
    }

    public static void setDownloadCount(Integer downloadCount) {
        UpdateInfo.downloadCount = downloadCount;
    }

    public static String getFileHostUrl() {
        return fileHostUrl;
    }

    public static void setFileHostUrl(String fileHostUrl) {
        UpdateInfo.fileHostUrl = fileHostUrl;
    }

    public static Integer getUpgrade() {
        return upgrade;
    }

    public static void setUpgrade(Integer upgrade) {
        UpdateInfo.upgrade = upgrade;
    }
}
