/*
 * Serializable record of one client release: client name, type and version strings, the file's id,
 * name and URL, a record id and a forced-update flag. It only stores values through paired setters
 * and getters, with no checks.
 */
package cn.com.ql.common_module.common.bean.platform;

import java.io.Serializable;

/**
 * description: 平台更新接口<br>
 */
public class PlatformUpdateBean implements Serializable {

    private String clientName;
    private int clientType;
    /**
     * clientVer and clientVerCode are both strings, so ordering versions needs explicit parsing;
     * plain string order puts "10" before "9".
     */
    private String clientVer;
    private String clientVerCode;
    private String fileId;
    private String fileName;
    private String fileUrl;
    private String id;
    /**
     * Kept as an int code rather than a boolean, so callers compare it to a value; it reads 0
     * until set.
     */
    private int isCompelUpdate;

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public String getClientVer() {
        return clientVer;
    }

    public void setClientVerCode(String clientVerCode) {
        this.clientVerCode = clientVerCode;
    }

    public String getClientVerCode() {
        return clientVerCode;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsCompelUpdate(int isCompelUpdate) {
        this.isCompelUpdate = isCompelUpdate;
    }

    public int getIsCompelUpdate() {
        return isCompelUpdate;
    }
}
