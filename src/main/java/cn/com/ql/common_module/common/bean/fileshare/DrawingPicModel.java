package cn.com.ql.common_module.common.bean.fileshare;

import android.graphics.Matrix;

/**
 * Strokes drawn over a zoomable picture, plus the picture's current display matrix; points are
 * stored in picture coordinates and mapped through the matrix when drawn.
 */
public class DrawingPicModel extends DrawingLineModel {
    /**
     * Identity until set; setMatrix keeps the given object itself, not a copy.
     */
    private Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
