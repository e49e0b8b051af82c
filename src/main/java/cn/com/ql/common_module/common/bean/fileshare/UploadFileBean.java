/*
 * Record of one uploaded file, holding its id, the url as stored and the full download url, each
 * filled by a setter.
 */
package cn.com.ql.common_module.common.bean.fileshare;

/**
 * An uploaded file: id, stored url and full download url.
 */
public class UploadFileBean {
    /**
     * id can be set but has no getter in this class.
     */
    private String id;
    private String fileUrl;
    private String fullUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * fullUrl is kept apart from fileUrl, and neither is computed from the other here.
     */
    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
