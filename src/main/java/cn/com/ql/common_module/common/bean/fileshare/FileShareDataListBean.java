/*
 * Serializable record for one shared file entry, holding its size, name, address, creation time,
 * ownership type, file type, a date and a nested list of FileShareBean items. Several accessors
 * and toString labels use names other than the fields they touch. newFileInfoFileUrl is a second
 * address kept apart from fileUrl.
 */
package cn.com.ql.common_module.common.bean.fileshare;

import java.io.Serializable;
import java.util.ArrayList;

public class FileShareDataListBean implements Serializable {

    private String date;
    /**
     * fileInfoFileSize : 文件大小
     * name : 文件名称
     * fileInfoFileUrl : 文件地址
     * createDate : 创建时间
     * type :文件归属
     * fileType :文件类型
     */

    private String fileInfoFileSize;
    private String fileName;
    private String fileUrl;
    private String createDate;
    private int type;
    private int fileType;
    /**
     * Nested entries; null until setData is called, and toString prints them through their own
     * toString.
     */
    private ArrayList<FileShareBean> data;
    /**
     * Set and read only through its own accessor pair and not included in toString output.
     */
    private String newFileInfoFileUrl;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileInfoFileSize() {
        return fileInfoFileSize;
    }

    public void setFileInfoFileSize(String fileInfoFileSize) {
        this.fileInfoFileSize = fileInfoFileSize;
    }

    /**
     * Backed by the fileName field even though the accessor is called name, and toString also
     * labels it name.
     */
    public String getName() {
        return fileName;
    }

    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Backed by the fileUrl field, and toString labels it fileInfoFileUrl.
     */
    public String getFileInfoFileUrl() {
        return fileUrl;
    }

    public void setFileInfoFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<FileShareBean> getData() {
        return data;
    }

    public String getNewFileInfoFileUrl() {
        return newFileInfoFileUrl;
    }

    public void setNewFileInfoFileUrl(String newFileInfoFileUrl) {
        this.newFileInfoFileUrl = newFileInfoFileUrl;
    }

    public void setData(ArrayList<FileShareBean> data) {
        this.data = data;
    }

    /**
     * Strings are wrapped in single quotes and ints printed bare, so a missing name prints as
     * name='null'.
     */
    @Override
    public String toString() {
        return "FileShareDataListBean{" +
                "date='" + date + '\'' +
                ", fileInfoFileSize='" + fileInfoFileSize + '\'' +
                ", name='" + fileName + '\'' +
                ", fileInfoFileUrl='" + fileUrl + '\'' +
                ", createDate='" + createDate + '\'' +
                ", type=" + type +
                ", fileType=" + fileType +
                ", data=" + data +
                '}';
    }
}
