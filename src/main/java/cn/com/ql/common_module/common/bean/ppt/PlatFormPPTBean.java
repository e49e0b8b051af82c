/*
 * One PPT file with its url, thumbnail url and file name, read through getters, since no setters
 * exist here.
 */
package cn.com.ql.common_module.common.bean.ppt;

/**
 * A PPT file: url, thumbnail and name.
 */
public class PlatFormPPTBean {
    private String fileUrl;
    private String thumbnailUrl;
    private String fileName;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
