/*
 * Pairs an md5FileName string with a localFilePath string, both set by the constructor. The fields
 * are public, so the getters and setters are not the only way to change them.
 */
package cn.com.ql.common_module.common.bean.fileshare;

public class FileShareInfoBean {
    public String md5FileName;
    public String localFilePath;

    public FileShareInfoBean(String md5FileName, String localFilePath) {
        this.md5FileName = md5FileName;
        this.localFilePath = localFilePath;
    }

    public String getMd5FileName() {
        return md5FileName;
    }

    public void setMd5FileName(String md5FileName) {
        this.md5FileName = md5FileName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
