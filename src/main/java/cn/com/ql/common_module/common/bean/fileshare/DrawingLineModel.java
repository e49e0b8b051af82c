/*
 * Keeps the stroke history of a drawing board as two BrushModel lists: the strokes currently shown
 * and the strokes taken back by undo. undo moves the last shown stroke onto the canceled list and
 * redo moves the last canceled stroke back, so the two lists behave as a pair of stacks;
 * clearScreen empties both. Both lists travel through a Parcel in a fixed order, shown first and
 * canceled second.
 */
package cn.com.ql.common_module.common.bean.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 画板的画笔模型
 */
public class DrawingLineModel implements Parcelable {

    // 保存所有画过的东西
    private ArrayList<BrushModel> lines = new ArrayList<>();
    // 保存取消画过的东西
    private ArrayList<BrushModel> canceledLines = new ArrayList<>();


    /**
     * Reads lines and then canceledLines, matching the order writeToParcel uses.
     */
    protected DrawingLineModel(Parcel in) {
        lines = in.createTypedArrayList(BrushModel.CREATOR);
        canceledLines = in.createTypedArrayList(BrushModel.CREATOR);
    }

    public static final Creator<DrawingLineModel> CREATOR = new Creator<DrawingLineModel>() {
        @Override
        public DrawingLineModel createFromParcel(Parcel in) {
            return new DrawingLineModel(in);
        }

        @Override
        public DrawingLineModel[] newArray(int size) {
            return new DrawingLineModel[size];
        }
    };

    public DrawingLineModel() {
    }

    public ArrayList<BrushModel> getLines() {
        return lines;
    }

    public void setLines(ArrayList<BrushModel> lines) {
        this.lines = lines;
    }

    public ArrayList<BrushModel> getCanceledLines() {
        return canceledLines;
    }

    public void setCanceledLines(ArrayList<BrushModel> canceledLines) {
        this.canceledLines = canceledLines;
    }

    /**
     * Leaves canceledLines untouched, so a redo after a new stroke still appends the last undone
     * stroke on top of it.
     */
    public void addNewBrushModel(BrushModel model) {
        lines.add(model);
    }

    public BrushModel getLastBrushModel() {
        int size = lines.size();
        if (size <= 0) {
            return null;
        }
        return lines.get(size - 1);
    }

    public void clearScreen() {
        lines.clear();
        canceledLines.clear();
    }

    /**
     * Example: lines [A, B] with canceled [] become lines [A] with canceled [B]; when there are no
     * lines it does nothing.
     */
    public void undo() {
        int size = lines.size();
        if (size <= 0) {
            return;
        }
        BrushModel brushModel = lines.get(size - 1);
        canceledLines.add(brushModel);
        lines.remove(brushModel);
    }

    public void redo() {
        int size = canceledLines.size();
        if (size <= 0) {
            return;
        }
        BrushModel brushModel = canceledLines.get(size - 1);
        lines.add(brushModel);
        canceledLines.remove(brushModel);
    }


    /**
     * canUndo and canRedo mirror the emptiness checks that undo and redo make before acting.
     */
    public boolean canUndo() {
        return lines.size() > 0;
    }

    public boolean canRedo() {
        return canceledLines.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lines);
        dest.writeTypedList(canceledLines);
    }
}
