/*
 * Pairs one slide's DemonstrationBean with its own DrawingBoardModel, so a page and its drawing
 * travel together, including through Android Parcels. Both public constructors create a fresh
 * drawing board, but only the second sets the slide; the no-arg form leaves demonstration null
 * until setDemonstration. The protected constructor reads in the order writeToParcel writes:
 * drawing board first, then slide.
 */
package cn.com.ql.common_module.common.bean.ppt;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ql.common_module.common.bean.fileshare.DrawingBoardModel;

public class DemonDrawBean implements Parcelable {
    private DrawingBoardModel drawingBoard;
    private DemonstrationBean demonstration;

    public DemonDrawBean() {
        drawingBoard = new DrawingBoardModel();
    }

    public DemonDrawBean(DemonstrationBean demonstration) {
        this.demonstration = demonstration;
        drawingBoard = new DrawingBoardModel();
    }

    protected DemonDrawBean(Parcel in) {
        // readParcelable uses each class's loader to find the concrete class named in the parcel;
        // a null that was written comes back as null.
        drawingBoard = in.readParcelable(DrawingBoardModel.class.getClassLoader());
        demonstration = in.readParcelable(DemonstrationBean.class.getClassLoader());
    }

    public DrawingBoardModel getDrawingBoard() {
        return drawingBoard;
    }

    public void setDrawingBoard(DrawingBoardModel drawingBoard) {
        this.drawingBoard = drawingBoard;
    }

    public DemonstrationBean getDemonstration() {
        return demonstration;
    }

    public void setDemonstration(DemonstrationBean demonstration) {
        this.demonstration = demonstration;
    }

    public static final Creator<DemonDrawBean> CREATOR = new Creator<DemonDrawBean>() {
        @Override
        public DemonDrawBean createFromParcel(Parcel in) {
            return new DemonDrawBean(in);
        }

        @Override
        public DemonDrawBean[] newArray(int size) {
            return new DemonDrawBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(drawingBoard, i);
        parcel.writeParcelable(demonstration, i);

    }

    @Override
    public String toString() {
        return "DemonDrawBean{" +
                "drawingBoard=" + drawingBoard +
                ", demonstration=" + demonstration +
                '}';
    }
}
