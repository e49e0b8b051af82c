/*
 * A freehand drawing layer that records touch strokes in a DrawingPicModel and repaints them over
 * other content. Touches are accepted only while drawing is enabled and inside the optional
 * drawRect. Each point is mapped through the inverse of the model's matrix before it is stored,
 * and onDraw maps stored points forward through the same matrix, so strokes stay fixed to content
 * that is zoomed or panned. Undo, redo and clean hand off to the model and then report
 * availability through the optional listeners, which are set through the setters or the public
 * fields.
 */
package cn.com.ql.common_module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.ql.common_module.common.bean.fileshare.BrushModel;
import cn.com.ql.common_module.common.bean.fileshare.DrawingPicModel;

public class DrawPicView extends View {

    private Context context;

    /**
     * Only strokes started after a change use the new color, because each BrushModel takes the
     * color when ACTION_DOWN creates it.
     */
    private int paintColor = Color.RED;// the drawing paint color

    private DrawingPicModel drawingPicModel;
    /**
     * Defaults to false, so the view ignores touches until setCanDraw(true) is called.
     */
    private boolean canDraw;

    /**
     * While null, every touch is accepted and listener coordinates are reported without an offset.
     */
    private RectF drawRect;//the rectView where is allow to be draw;

    public DrawPicView(Context context) {
        super(context);
        initView(context);
    }

    public DrawPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DrawingPicModel getDrawingPicModel() {
        return drawingPicModel;
    }

    /**
     * Replacing the model swaps all strokes, the matrix and the undo and redo state at once; a
     * redraw is queued to show them.
     */
    public void setDrawingPicModel(DrawingPicModel drawingPicModel) {
        this.drawingPicModel = drawingPicModel;
        postInvalidate();
    }

    private void initView(Context context) {
        this.context = context;
        // Each instance starts with its own empty model, so drawing and touch handling can use it
        // from the first frame.
        if (this.drawingPicModel == null) {
            this.drawingPicModel = new DrawingPicModel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawingPicModel.getLines().size() <= 0) {
            return;
        }

        for (BrushModel brushModel : drawingPicModel.getLines()) {

            // Each stroke gets its own Paint, so strokes keep their own color and width.
            Paint p = new Paint();
            p.setColor(brushModel.getPaintColor());
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(brushModel.getWidth());
            p.setAntiAlias(true);
            if (brushModel.getAllpoint().size() <= 0) {
                continue;
            }
            // A stroke flagged as a point is drawn as a circle of radius 2 around its first point;
            // any further points are ignored.
            if (brushModel.getPoint() && brushModel.getAllpoint().size() > 0) {
                Point pt = convertPoint(brushModel.getAllpoint().get(0));
                canvas.drawCircle(pt.x, pt.y, 2, p);
            } else {
                // The path starts at the first mapped point and adds a straight segment to each
                // later one, in the order the touches arrived.
                Path path = new Path();
                int i = 0;
                for (Point point : brushModel.getAllpoint()) {
                    Point pr = convertPoint(point);
                    if (i == 0) {
                        path.moveTo(pr.x, pr.y);
                    } else {
                        path.lineTo(pr.x, pr.y);
                    }
                    i++;
                }
                canvas.drawPath(path, p);
            }
        }
    }

    /**
     * Maps a stored model point to view coordinates. An identity matrix returns the same Point
     * object; otherwise mapPoints overwrites dst, and the cast drops fractions. A matrix that
     * scales by 2 and then moves 10 px right maps (5, 5) to (20, 10).
     */
    private Point convertPoint(Point originPoint) {
        if (drawingPicModel.getMatrix().isIdentity()) {
            return originPoint;
        }

        Point ret = new Point();

        float[] src = new float[]{originPoint.x, originPoint.y};
        float[] dst = new float[]{ret.x, ret.y};

        drawingPicModel.getMatrix().mapPoints(dst, src);

        ret.x = (int) dst[0];
        ret.y = (int) dst[1];
        return ret;
    }

    /**
     * The reverse of convertPoint, used to store touches in model coordinates: under the same
     * scale-by-2, move-right-10 matrix, a touch at (20, 10) is stored as (5, 5).
     */
    private Point convertInvertTransformPoint(Point distPoint) {
        if (drawingPicModel.getMatrix().isIdentity()) {
            return distPoint;
        }
        Point ret = new Point();

        float[] dst = new float[]{distPoint.x, distPoint.y};
        float[] src = new float[]{ret.x, ret.y};
        Matrix distMatrix = new Matrix();
        drawingPicModel.getMatrix().invert(distMatrix);

        distMatrix.mapPoints(src, dst);

        ret.x = (int) src[0];
        ret.y = (int) src[1];
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false lets the touch go on to views below, such as the PhotoView in
        // DrawBoardViewGroup.
        if (!canDraw) {
            return false;
        }
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // A move outside the rect adds no point, so a stroke that leaves and re-enters the rect
        // joins the two inside points with a straight line.
        if (!isInRect(point)) {
            return false;
        }

        // Listeners get rp, which is relative to drawRect's top-left: with the rect at left 100
        // and top 50, a touch at (130, 80) reports (30, 30). The stored point is convertPoint
        // instead.
        Point rp = translationPoint(point);
        final Point convertPoint = convertInvertTransformPoint(point);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new stroke is created on each ACTION_DOWN with the current paint color;
                // nothing is redrawn until the first move or release.
                BrushModel brushModel = new BrushModel();
                brushModel.setPaintColor(paintColor);

                brushModel.addPoint(convertPoint);

                drawingPicModel.addNewBrushModel(brushModel);

                if (null != mOnDrawBeginListener) {
                    mOnDrawBeginListener.onDrawBegin(rp.x, rp.y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                BrushModel currentBrushModel = drawingPicModel.getLastBrushModel();
                // This guard covers a move that arrives when the model has no stroke yet.
                if (null == currentBrushModel) {
                    return true;
                }
                currentBrushModel.addPoint(convertPoint);
                postInvalidate();
                if (null != mOnDrawMoveListener) {
                    mOnDrawMoveListener.onDrawMove(rp.x, rp.y);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                BrushModel currentBrushModel = drawingPicModel.getLastBrushModel();

                if (null == currentBrushModel) {
                    return true;
                }
                currentBrushModel.addPoint(convertPoint);
                postInvalidate();

                if (null != mOnDrawEndListener) {
                    mOnDrawEndListener.onDrawEnd(rp.x, rp.y);
                }

                // After a finished stroke, undo and clean are reported as available; the redo
                // state is not reported here.
                if (null != mOnDrawCanUndoListener) {
                    mOnDrawCanUndoListener.onDrawCanUndo(true);
                }

                if (null != mOnDrawCanCleanListener) {
                    mOnDrawCanCleanListener.onDrawCanClean(true);
                }
                break;
            }
        }

        return true;
    }


    private boolean isInRect(Point point) {

        if (drawRect == null) {
            return true;
        }

        return drawRect.contains(point.x, point.y);
    }

    private Point translationPoint(Point p) {
        if (drawRect == null) {
            return p;
        }
        Point point = new Point();
        point.x = (int) (p.x - drawRect.left);
        point.y = (int) (p.y - drawRect.top);
        return point;
    }

    /**
     * 清空画布
     */
    public void clean() {
        // Removes all strokes, then reports undo, redo and clean as unavailable, so buttons driven
        // by those listeners turn off together.
        drawingPicModel.clearScreen();

        if (null != mOnDrawClearScreenListener) {
            mOnDrawClearScreenListener.onClearScreen();
        }
        postInvalidate();

        setCanRedo(false);
        setCanUndo(false);
        setCanClean(false);

    }

    /**
     * 撤销上一笔操作
     */
    public void cancel() {
        // Undoes the last stroke. The undo listener is told only when nothing more can be undone,
        // and the redo listener only when redo becomes possible.
        drawingPicModel.undo();
        postInvalidate();

        if (null != mOnDrawUndoListener) {
            mOnDrawUndoListener.onDrawUndo();
        }


        if (!drawingPicModel.canUndo()) {
            setCanUndo(false);
        }

        if (drawingPicModel.canRedo()) {
            setCanRedo(true);
        }


    }

    /**
     * 重做上一笔操作
     */
    public void redo() {
        // Mirrors cancel: redo is reported off when nothing is left to redo, and undo is reported
        // on when an undo is possible.
        drawingPicModel.redo();
        postInvalidate();

        if (null != mOnDrawRedoistener) {
            mOnDrawRedoistener.onDrawRedo();
        }

        if (!drawingPicModel.canRedo()) {
            setCanRedo(false);
        }

        if (drawingPicModel.canUndo()) {
            setCanUndo(true);
        }
    }


    /**
     * 是否存在能够清空画布的操作
     *
     * @return true:存在；false：不存在
     */
    public boolean canClean() {
        // True while the model holds at least one stroke.
        return !drawingPicModel.getLines().isEmpty();
    }


    /**
     * 是否存在能够撤销的操作
     *
     * @return true:存在；false：不存在
     */
    public boolean canUndo() {
        return drawingPicModel.canUndo();
    }

    /**
     * 是否存在可以重做的操作
     *
     * @return true:存在；false：不存在
     */
    public boolean canRedo() {
        return drawingPicModel.canRedo();
    }

    /**
     * These helpers only forward to the listener if one is set; the view keeps no flag of its own,
     * so the model is the only source for canUndo and canRedo.
     */
    private void setCanUndo(boolean canUndo) {
        if (null != mOnDrawCanUndoListener) {
            mOnDrawCanUndoListener.onDrawCanUndo(canUndo);
        }
    }

    private void setCanRedo(boolean canRedo) {
        if (null != mOnDrawCanRedoListener) {
            mOnDrawCanRedoListener.onDrawCanRedo(canRedo);
        }
    }

    private void setCanClean(boolean canClean) {
        if (null != mOnDrawCanCleanListener) {
            mOnDrawCanCleanListener.onDrawCanClean(canClean);
        }
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public RectF getDrawRect() {
        return drawRect;
    }

    public void setDrawRect(RectF drawRect) {
        this.drawRect = drawRect;
    }

    /**
     * The coordinates passed to the begin, move and end callbacks are the drawRect-relative values
     * computed in onTouchEvent.
     */
    public interface onDrawBeginListener {
        void onDrawBegin(float x, float y);
    }

    public onDrawBeginListener mOnDrawBeginListener;

    public interface onDrawMoveListener {
        void onDrawMove(float x, float y);
    }

    public onDrawMoveListener mOnDrawMoveListener;


    public interface onDrawEndListener {
        void onDrawEnd(float x, float y);
    }

    public onDrawEndListener mOnDrawEndListener;

    public interface onDrawCancelListener {
        void onDrawCancel();
    }

    public onDrawCancelListener mOnDrawCancelListener;

    public interface onDrawReCancelListener {
        void onDrawReCancel();
    }

    public interface onDrawClearListener {
        void onDrawClear();
    }

    public interface onDrawUndoListener {
        void onDrawUndo();
    }

    public onDrawUndoListener mOnDrawUndoListener;

    public interface onDrawRedoListener {
        void onDrawRedo();
    }

    /**
     * This is the listener redo() calls after each redo.
     */
    public onDrawRedoListener mOnDrawRedoistener;

    public interface onDrawCanUndoListener {
        void onDrawCanUndo(boolean canUndo);
    }

    public onDrawCanUndoListener mOnDrawCanUndoListener;

    public interface onDrawClearScreenListener {
        void onClearScreen();
    }

    public onDrawClearScreenListener mOnDrawClearScreenListener;

    public interface OnDrawCanRedoListener {
        void onDrawCanRedo(boolean canRedo);
    }

    public OnDrawCanRedoListener mOnDrawCanRedoListener;

    public interface OnDrawCanCleanListener {
        void onDrawCanClean(boolean canClean);
    }

    public OnDrawCanCleanListener mOnDrawCanCleanListener;


    /**
     * 绘图开始时的回调事件
     *
     * @param l 开始绘图时的回调
     */
    public void setOnDrawBeginListener(@Nullable onDrawBeginListener l) {
        this.mOnDrawBeginListener = l;
    }

    /**
     * 绘图过程中的移动回调
     *
     * @param l 绘图过程中的移动回调
     */
    public void setOnDrawMoveListener(@Nullable onDrawMoveListener l) {
        this.mOnDrawMoveListener = l;
    }

    /**
     * 结束绘图后的回调时间
     *
     * @param l 结束绘图后的回调事件
     */
    public void setOnDrawEndListener(@Nullable onDrawEndListener l) {
        this.mOnDrawEndListener = l;
    }

    /**
     * 绘制取消后的回调事件
     *
     * @param l 绘制取消后的回调事件
     */
    public void setOnDrawCancelListener(@Nullable onDrawCancelListener l) {
        this.mOnDrawCancelListener = l;
    }

    /**
     * 撤销事件后的回调事件
     *
     * @param l 撤销事件后的回调事件
     */
    public void setOnDrawUndoListener(@Nullable onDrawUndoListener l) {
        this.mOnDrawUndoListener = l;
    }

    /**
     * 是否能够撤销事件的情况发生变化时的回调
     *
     * @param l 是否能够撤销事件的情况发生变化时的回调
     */
    public void setOnDrawCanUndoListner(@Nullable onDrawCanUndoListener l) {
        this.mOnDrawCanUndoListener = l;
    }

    /**
     * 清空画布后的回调
     *
     * @param l 清空画布后的回调
     */
    public void setOnDrawClearScreenListener(@Nullable onDrawClearScreenListener l) {
        this.mOnDrawClearScreenListener = l;
    }

    /**
     * 是否能够进行重做操作的情况发生变化时的回调
     *
     * @param l 是否能够进行重做操作的情况发生变化时的回调
     */
    public void setOnDrawCanRedoListener(@Nullable OnDrawCanRedoListener l) {
        this.mOnDrawCanRedoListener = l;
    }

    /**
     * 是否能够进行清空画布操作的情况发生变化时的回调
     *
     * @param l 是否能够进行清空画布操作的情况发生变化时的回调
     */
    public void setOnDrawCanCleanListener(@Nullable OnDrawCanCleanListener l) {
        this.mOnDrawCanCleanListener = l;
    }

}
