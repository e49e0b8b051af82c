package cn.com.ql.common_module.common.bean.fileshare;

/**
 * One file url in a download packet sent to the PC.
 */
public class FileUrlBean {
    /**
     * One url per object; fileUrl cannot change after construction.
     */
    private String fileUrl;

    public FileUrlBean(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
