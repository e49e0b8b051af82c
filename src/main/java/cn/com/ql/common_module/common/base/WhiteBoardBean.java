package cn.com.ql.common_module.common.base;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ql.common_module.common.bean.fileshare.DrawingBoardModel;

import java.util.ArrayList;

/**
 * The boards of a whiteboard session and the index of the one shown.
 */
public class WhiteBoardBean implements Parcelable {
    private ArrayList<DrawingBoardModel> drawingBoardArr = new ArrayList<>();
    /**
     * Index into drawingBoardArr, defaulting to 0 (the first board). Callers of setCurIndex keep
     * it within the list.
     */
    private int curIndex;

    /**
     * A new session starts with one empty board, shown.
     */
    public WhiteBoardBean() {
        drawingBoardArr.add(new DrawingBoardModel());
    }

    /**
     * Read order must match writeToParcel: the index, then the boards.
     */
    protected WhiteBoardBean(Parcel in) {
        curIndex = in.readInt();
        drawingBoardArr = in.createTypedArrayList(DrawingBoardModel.CREATOR);
    }

    public static final Creator<WhiteBoardBean> CREATOR = new Creator<WhiteBoardBean>() {
        @Override
        public WhiteBoardBean createFromParcel(Parcel in) {
            return new WhiteBoardBean(in);
        }

        @Override
        public WhiteBoardBean[] newArray(int size) {
            return new WhiteBoardBean[size];
        }
    };

    /**
     * Returns the live list, not a copy; changes made through it are what gets parcelled.
     */
    public ArrayList<DrawingBoardModel> getDrawingBoardArr() {
        return drawingBoardArr;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    /**
     * Appends an empty board and makes it the current one.
     */
    public DrawingBoardModel addWhiteBoard() {
        DrawingBoardModel drawingBoardModel = new DrawingBoardModel();
        drawingBoardArr.add(drawingBoardModel);
        // Points at the new last board: with two boards before, size becomes 3 and curIndex 2.
        curIndex = drawingBoardArr.size() - 1;
        return drawingBoardModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the index first, then the boards.
        dest.writeInt(curIndex);
        dest.writeTypedList(drawingBoardArr);
    }
}
