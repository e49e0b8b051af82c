/*
 * One page of an incoming slide deck: its file URL and page number, which PPTScreenBean reads to
 * build its page entries. Its one constructor is protected and reads from a Parcel, URL first and
 * then number, matching the order writeToParcel writes.
 */
package cn.com.ql.common_module.common.bean.ppt;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    private String fileUrl;
    /**
     * PPTScreenBean does not read this number and numbers pages by their list position instead.
     */
    private int pageNum;

    protected PageInfo(Parcel in) {
        fileUrl = in.readString();
        pageNum = in.readInt();
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileUrl);
        parcel.writeInt(pageNum);
    }
}
