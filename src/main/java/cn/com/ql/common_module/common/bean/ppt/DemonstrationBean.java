/*
 * Describes one slide page: its position (PPTScreenBean numbers these from 1), a selected flag, a
 * download state, a file URL and a width-to-height ratio. It can travel through an Android Parcel,
 * and the protected constructor reads fields in exactly the order writeToParcel writes them.
 */
package cn.com.ql.common_module.common.bean.ppt;

import android.os.Parcel;
import android.os.Parcelable;

public class DemonstrationBean implements Parcelable {
    private int index;
    private boolean isSelect;
    private int loadState;//0：未下载 1：加载中 2：下载成功 3：下载失败

    public static int PPTUnload = 0;
    public static int PPTLoading = 1;
    public static int PPTLoadSuc = 2;
    public static int PPTLoadFail = 3;


    private String fileUrl;
    /**
     * Slide width divided by height; PPTScreenBean falls back to 1 when height is 0, so 1920 by
     * 1080 gives about 1.78.
     */
    private float ratio;

    /**
     * A new page starts in the unloaded state; the Parcel constructor restores whatever state was
     * written instead.
     */
    public DemonstrationBean() {
        loadState = PPTUnload;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    protected DemonstrationBean(Parcel in) {
        index = in.readInt();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isSelect = in.readByte() != 0;
        loadState = in.readInt();
        fileUrl = in.readString();
        ratio = in.readFloat();
    }

    public static final Creator<DemonstrationBean> CREATOR = new Creator<DemonstrationBean>() {
        @Override
        public DemonstrationBean createFromParcel(Parcel in) {
            return new DemonstrationBean(in);
        }

        @Override
        public DemonstrationBean[] newArray(int size) {
            return new DemonstrationBean[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a matching read at the same position in the protected constructor, or
     * every later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
        parcel.writeInt(loadState);
        parcel.writeString(fileUrl);
        parcel.writeFloat(ratio);

    }

    @Override
    public String toString() {
        return "DemonstrationBean{" +
                "index=" + index +
                ", isSelect=" + isSelect +
                ", loadState=" + loadState +
                ", fileUrl='" + fileUrl + '\'' +
                ", ratio=" + ratio +
                '}';
    }
}
