/*
 * Describes one drawn stroke: its width, its color and the ordered points it passes through, and
 * it can travel between Android components as a Parcel. Points are appended with addPoint, which
 * keeps the isPoint flag current so callers can tell whether every point of the stroke sits at the
 * same coordinate. Only width, color and points are written to the Parcel; the reading constructor
 * rebuilds isPoint by comparing each point with the first.
 */
package cn.com.ql.common_module.common.bean.fileshare;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrushModel implements Parcelable {
    // 画笔宽度，默认为5
    private float width = 5;

    // 画笔颜色，默认为红色
    private int paintColor = Color.RED;
    /**
     * Kept in drawing order; the first point is the reference that isPoint is measured against.
     */
    private ArrayList<Point> allpoint = new ArrayList<>();
    /**
     * 这个线段的点是不是都有同样的坐标
     */
    private Boolean isPoint = false;

    /**
     * Reads in the order writeToParcel wrote. An empty or null point list leaves isPoint false,
     * [(3,4),(3,4)] sets it true and [(3,4),(5,4)] sets it false.
     */
    protected BrushModel(Parcel in) {
        width = in.readFloat();
        paintColor = in.readInt();
        allpoint = in.createTypedArrayList(Point.CREATOR);
        isPoint = false;
        if (allpoint != null) {
            if (allpoint.size() > 0) {
                isPoint = true;
                Point point = allpoint.get(0);
                for (Point temp : allpoint) {
                    if (!temp.equals(point)) {
                        isPoint = false;
                        break;
                    }
                }
            }
        }
    }

    public BrushModel() {
    }

    /**
     * 获取画笔宽度
     *
     * @return 画笔宽度值
     */
    public float getWidth() {
        return width;
    }

    /**
     * 设置画笔宽度
     *
     * @param width 画笔宽度值
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 获取画笔颜色
     *
     * @return 画笔颜色
     */
    public int getPaintColor() {
        return paintColor;
    }

    /**
     * 设置画笔颜色
     *
     * @param paintColor 画笔颜色
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    /**
     * 获取路径
     *
     * @return 返回路径的点
     */
    public ArrayList<Point> getAllpoint() {
        return allpoint;
    }

    /**
     * The first point sets isPoint true, and each later point keeps it true only if it equals the
     * first point, so after one differing point addPoint alone never makes it true again.
     */
    public void addPoint(Point point) {
        if (allpoint.size() == 0) {
            isPoint = true;
        } else {
            isPoint = Boolean.TRUE.equals(isPoint) && allpoint.get(0).equals(point);
        }
        allpoint.add(point);
    }

    /**
     * 设置路径的点
     *
     * @param allpoint 点
     */
    public void setAllpoint(ArrayList<Point> allpoint) {
        this.allpoint = allpoint;
    }

    public Boolean getPoint() {
        return isPoint;
    }

    public void setPoint(Boolean point) {
        isPoint = point;
    }

    public static final Creator<BrushModel> CREATOR = new Creator<BrushModel>() {
        @Override
        public BrushModel createFromParcel(Parcel in) {
            return new BrushModel(in);
        }

        @Override
        public BrushModel[] newArray(int size) {
            return new BrushModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeInt(paintColor);
        dest.writeTypedList(allpoint);
    }
}
