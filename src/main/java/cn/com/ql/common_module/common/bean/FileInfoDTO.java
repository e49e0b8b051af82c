package cn.com.ql.common_module.common.bean;

/**
 * File record from the platform: id and stored file url.
 */
public class FileInfoDTO {
    private String id;
    private String fileUrl;

    public String getId() {
        return id;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
