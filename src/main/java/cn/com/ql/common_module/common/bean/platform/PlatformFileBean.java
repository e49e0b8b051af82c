package cn.com.ql.common_module.common.bean.platform;

/**
 * File record on the school platform: id, stored url and full url.
 */
public class PlatformFileBean {
    private String id;
    private String fileUrl;
    private String fullUrl;

    /**
     * id has no setter, while both urls can be replaced; fileUrl is the stored url, fullUrl the
     * full one.
     */
    public String getId() {
        return id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
