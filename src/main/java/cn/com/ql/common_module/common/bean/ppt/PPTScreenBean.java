/*
 * Holds a whole slide deck for display: page count, current page, title, slide width and height,
 * and one DemonDrawBean per page. The public constructor turns a list of PageInfo into these page
 * entries, giving each a 1-based index, its file URL, the deck's width-to-height ratio and a fresh
 * drawing board. The class is Parcelable; the protected constructor reads fields in the order
 * writeToParcel writes them, and each page entry is rebuilt through DemonDrawBean's CREATOR.
 */
package cn.com.ql.common_module.common.bean.ppt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PPTScreenBean implements Parcelable {
    private int pageCount;
    private int pageIndex;
    private float pptHeight = 1;
    private float pptWidth = 1;
    private String title;
    private ArrayList<DemonDrawBean> demonDrawBeanArr;

    public PPTScreenBean(int pageCount, int pageIndex, String title, float pptWidth, float pptHeight, ArrayList<PageInfo> demonstrations) {
        // pageCount and pageIndex are stored as given and are not checked against the size of
        // demonstrations.
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.title = title;
        this.pptHeight = pptHeight;
        this.pptWidth = pptWidth;
        demonDrawBeanArr = new ArrayList<>();
        // index runs from 1 to size while the list is read at index-1, so pages are numbered from
        // 1. An empty list gives an empty deck, and a null list throws NullPointerException on
        // size().
        for (int index = 1; index <= demonstrations.size(); index++) {
            PageInfo demonstration = demonstrations.get(index-1);
            DemonstrationBean demonstrationBean = new DemonstrationBean();
            demonstrationBean.setFileUrl(demonstration.getFileUrl());
            demonstrationBean.setIndex(index);
            // A height of 0 gives ratio 1 instead of a division by zero; otherwise the ratio is
            // width over height, so 1600 by 900 gives about 1.78. The ratio is fixed here, and
            // later setPptWidth or setPptHeight calls do not change it.
            demonstrationBean.setRatio(pptHeight == 0 ? 1 : (pptWidth / pptHeight));
            DemonDrawBean demonDrawBean = new DemonDrawBean(demonstrationBean);
            demonDrawBeanArr.add(demonDrawBean);
        }
    }

    protected PPTScreenBean(Parcel in) {
        pageCount = in.readInt();
        pageIndex = in.readInt();
        pptHeight = in.readFloat();
        pptWidth = in.readFloat();
        title = in.readString();
        // createTypedArrayList pairs with writeTypedList in writeToParcel and rebuilds each entry
        // through DemonDrawBean.CREATOR.
        demonDrawBeanArr = in.createTypedArrayList(DemonDrawBean.CREATOR);
    }

    public static final Creator<PPTScreenBean> CREATOR = new Creator<PPTScreenBean>() {
        @Override
        public PPTScreenBean createFromParcel(Parcel in) {
            return new PPTScreenBean(in);
        }

        @Override
        public PPTScreenBean[] newArray(int size) {
            return new PPTScreenBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getPptHeight() {
        return pptHeight;
    }

    public void setPptHeight(float pptHeight) {
        this.pptHeight = pptHeight;
    }

    public float getPptWidth() {
        return pptWidth;
    }

    public void setPptWidth(float pptWidth) {
        this.pptWidth = pptWidth;
    }

    /**
     * Returns the live list, so edits made through it change this deck.
     */
    public ArrayList<DemonDrawBean> getDemonDrawBeanArr() {
        return demonDrawBeanArr;
    }

    public void setDemonDrawBeanArr(ArrayList<DemonDrawBean> demonDrawBeanArr) {
        this.demonDrawBeanArr = demonDrawBeanArr;
    }

    @Override
    public String toString() {
        return "PPTScreenBean{" +
                "pageCount=" + pageCount +
                ", pageIndex=" + pageIndex +
                ", pptHeight=" + pptHeight +
                ", pptWidth=" + pptWidth +
                ", title='" + title + '\'' +
                ", demonDrawBeanArr=" + demonDrawBeanArr +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pageCount);
        parcel.writeInt(pageIndex);
        parcel.writeFloat(pptHeight);
        parcel.writeFloat(pptWidth);
        parcel.writeString(title);
        parcel.writeTypedList(demonDrawBeanArr);
    }
}
