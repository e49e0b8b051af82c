/*
 * An image view that paints freehand strokes over its picture, keeping them in a DrawingBoardModel
 * that setDrawingBoardModel can swap out. When setCanDraw has enabled drawing, touches become
 * BrushModel point lists. Each point is stored at the view size recorded on the first stroke.
 * onDraw scales the points back to the current height and draws each stroke as a dot or a
 * polyline. Clean, undo and redo change the model, redraw, and push the new availability of each
 * action to optional listeners. The begin, move and end listeners receive every touch in raw view
 * coordinates.
 */
package cn.com.ql.main_module.whiteboard.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.com.ql.common_module.common.bean.fileshare.BrushModel;
import cn.com.ql.common_module.common.bean.fileshare.DrawingBoardModel;

public class DrawBoardView extends AppCompatImageView {

    /**
     * Set to an empty model by initView, so onDraw and touch handling have a model to read before
     * a caller supplies one.
     */
    private DrawingBoardModel drawingBoardModel;
    /**
     * Colour given to each new stroke at touch down; changing it later leaves existing strokes as
     * they are.
     */
    private int paintColor = Color.RED;
    private Context context;
    /**
     * False by default, so the view ignores drawing until setCanDraw(true) is called.
     */
    private boolean canDraw;

    // 记录涂鸦变化的接口
    public onDrawBeginListener mOnDrawBeginListener;//开始绘制
    /**
     * These listener fields are public and are also set by the setters below. Any of them may be
     * null, and each call site checks for null before calling.
     */
    public onDrawMoveListener mOnDrawMoveListener;//绘制
    public onDrawEndListener mOnDrawEndListener;//绘制结束
    public onDrawUndoListener mOnDrawUndoListener;//撤销
    public onDrawRedoListener mOnDrawRedoistener;//反撤销
    public onDrawCanUndoListener mOnDrawCanUndoListener;
    public OnDrawCanCleanListener mOnDrawCanCleanListener;
    public onDrawClearScreenListener mOnDrawClearScreenListener;
    public OnDrawCanRedoListener mOnDrawCanRedoListener;

    public interface onDrawBeginListener {
        void onDrawBegin(float x, float y);
    }

    public interface onDrawMoveListener {
        void onDrawMove(float x, float y);
    }

    public interface onDrawEndListener {
        void onDrawEnd(float x, float y);
    }

    public interface onDrawUndoListener {
        void onDrawUndo();
    }

    public interface onDrawRedoListener {
        void onDrawRedo();
    }
    public interface onDrawCanUndoListener {
        void onDrawCanUndo(boolean canUndo);
    }
    public interface OnDrawCanCleanListener {
        void onDrawCanClean(boolean canClean);
    }
    public interface OnDrawCanRedoListener {
        void onDrawCanRedo(boolean canRedo);
    }
    public interface onDrawClearScreenListener {
        void onClearScreen();
    }

    public DrawBoardView(Context context) {
        super(context);
        initView(context);
    }

    public DrawingBoardModel getDrawingBoardModel() {
        return drawingBoardModel;
    }

    public void setDrawingBoardModel(DrawingBoardModel drawingBoardModel) {
        this.drawingBoardModel = drawingBoardModel;
        // postInvalidate schedules a redraw with the new strokes and may be called from a non-UI
        // thread.
        postInvalidate();
    }

    public DrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        if (drawingBoardModel == null) {
            drawingBoardModel = new DrawingBoardModel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no strokes, only the image drawn by super is shown.
        if (drawingBoardModel.getLines().size() <= 0) {
            return;
        }
        for (BrushModel line : drawingBoardModel.getLines()) {
            // Each stroke carries its own colour and width, so a fresh stroke-style, anti-aliased
            // paint is built for each line.
            Paint paint = new Paint();
            paint.setColor(line.getPaintColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setAntiAlias(true);
            if(line.getAllpoint().size()<=0){
                continue;
            }
            // A stroke flagged as a point is drawn as a dot of radius 2 at its first point,
            // whatever other points it holds.
            if(line.getPoint()&&line.getAllpoint().size()>0){
                Point point = convertPoint(line.getAllpoint().get(0));
                canvas.drawCircle(point.x,point.y,2,paint);
                continue;
            }
            // Otherwise the first point starts the path and each later point adds a straight
            // segment. A stroke with a single point therefore yields a path with no segment.
            Path linePath = new Path();
            int j = 0;
            for (Point point : line.getAllpoint()) {
                Point convertPoint = convertPoint(point);
                if (j == 0) {
                    linePath.moveTo(convertPoint.x, convertPoint.y);
                } else {
                    linePath.lineTo(convertPoint.x, convertPoint.y);
                }
                j++;
            }
            canvas.drawPath(linePath, paint);
        }
    }

    private Point convertPoint(Point point) {
        // Until onTouchEvent has recorded a size, points are used as they are.
        if(drawingBoardModel.getOriheight()<=0||drawingBoardModel.getOriWidth()<=0){
            return point;
        }
        // Only height sets the factor, and it is applied to both axes: current height over
        // recorded height. This is the inverse of the factor onTouchEvent applies when storing,
        // and a change in width alone leaves strokes where they were.
        float scale = getHeight()/drawingBoardModel.getOriheight();
        int x = (int) (point.x * scale);
        int y = (int) (point.y * scale);
        return new Point(x,y);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if(drawable ==null){
            return;
        }
        // Posted so the view has been laid out and getHeight is known. At height 0 it gives up and
        // the size stays as it is.
        post(new Runnable() {
            @Override
            public void run() {
                float height = getHeight();
                if(height ==0){
                    return;
                }
                int bitmapHeight = drawable.getBounds().height();
                float bitmapwidth = drawable.getBounds().width();
                // Keeps the picture's aspect ratio at the current height. A drawable 1000 wide and
                // 800 high in a view 600 high gives 600 / 800 * 1000 = 750 wide.
                int width = (int) (height / bitmapHeight * bitmapwidth);

                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height= (int) height;
                    layoutParams.width = width;
                    setLayoutParams(layoutParams);
                Log.d("zhmt","FrameLayout width:"+layoutParams.width+ " height: "+layoutParams.height );
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when drawing is off, so touches are consumed either way and are not
        // passed on to views beneath.
        if(!canDraw){
            return true;
        }
        // The view size is recorded at the first stroke, and every point is kept at that size, so
        // convertPoint rescales all strokes alike after the view is resized.
        if (drawingBoardModel.getOriheight() <= 0 || drawingBoardModel.getOriWidth() <= 0) {
            drawingBoardModel.setOriWidth(getWidth());
            drawingBoardModel.setOriheight(getHeight());
        }
        // Converts the touch from the current size back to the recorded one. A recorded height of
        // 800 and a current height of 400 give a factor of 2, so a touch at (100, 50) is stored as
        // (200, 100).
        float scale = drawingBoardModel.getOriheight() / getHeight();
        Point p = new Point((int) (event.getX() * scale), (int) (event.getY() * scale));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starts at each touch down with the current colour and its first
                // point. No redraw is posted here, so the stroke appears with the first move or
                // the lift.
                BrushModel params = new BrushModel();
                params.setPaintColor(paintColor);
                params.addPoint(p);
                drawingBoardModel.addNewBrushModel(params);
                if (this.mOnDrawBeginListener != null) {
                    this.mOnDrawBeginListener.onDrawBegin(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                BrushModel mpa = drawingBoardModel.getLastBrushModel();
                // A move or lift with no stroke in the model is ignored.
                if (mpa == null) return true;
                mpa.addPoint(p);
                postInvalidate();
                if (this.mOnDrawMoveListener != null) {
                    this.mOnDrawMoveListener.onDrawMove(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                BrushModel lastParams = drawingBoardModel.getLastBrushModel();
                if (lastParams == null) return true;
                // The lift point is stored too, and then undo and clean are enabled. Redo
                // availability is not changed here.
                lastParams.addPoint(p);
                postInvalidate();
                if (this.mOnDrawEndListener != null) {
                    this.mOnDrawEndListener.onDrawEnd(event.getX(), event.getY());
                }
                setCanUndo(true);setCanClean(true);
                break;
        }
        return true;
    }

    // 清屏
    public void clean() {
        // Clears the model, notifies the clear-screen listener, redraws, then reports that undo,
        // redo and clean are all unavailable.
        drawingBoardModel.clearScreen();
        if (this.mOnDrawClearScreenListener != null) {
            this.mOnDrawClearScreenListener.onClearScreen();
        }
        postInvalidate();
        setCanUndo(false);
        setCanRedo(false);
        setCanClean(false);
    }

    private void setCanUndo(boolean isCanUndo) {
        if (this.mOnDrawCanUndoListener != null) {
            this.mOnDrawCanUndoListener.onDrawCanUndo(isCanUndo);
        }
    }

    private void setCanRedo(boolean isCanRedo) {
        if (this.mOnDrawCanRedoListener != null) {
            this.mOnDrawCanRedoListener.onDrawCanRedo(isCanRedo);
        }
    }

    private void setCanClean(boolean isCanclean) {
        if (this.mOnDrawCanCleanListener != null) {
            this.mOnDrawCanCleanListener.onDrawCanClean(isCanclean);
        }
    }

    // 撤销
    public void cancel() {
        drawingBoardModel.undo();
        postInvalidate();
        if (this.mOnDrawUndoListener != null) {
            this.mOnDrawUndoListener.onDrawUndo();
        }
        // Availability is pushed in one direction each. Undo is turned off when the model has
        // nothing left to undo, and redo is turned on when the model has something to redo.
        if(!drawingBoardModel.canUndo()){
            setCanUndo(false);
        }
        //redo的时候
        if(drawingBoardModel.canRedo()){
            setCanRedo(true);
        }

    }

    public void redo() {
        drawingBoardModel.redo();
        postInvalidate();
        if (this.mOnDrawRedoistener != null) {
            this.mOnDrawRedoistener.onDrawRedo();
        }
        // Mirror of cancel: redo is turned off once it is exhausted, and undo is turned on when
        // the model allows it.
        if(!drawingBoardModel.canRedo()){
            setCanRedo(false);
        }
        if(drawingBoardModel.canUndo()){
            setCanUndo(true);
        }

    }

    public boolean canClean() {
        // Reads the stroke list rather than listener state, so the answer also holds after
        // setDrawingBoardModel.
        return !drawingBoardModel.getLines().isEmpty();
    }

    public boolean canUndo() {
        return drawingBoardModel.canUndo();
    }

    public boolean canRedo() {
        return drawingBoardModel.canRedo();
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setPaintColor(int paintcolor) {
        this.paintColor = paintcolor;
    }

    public void setOnDrawBeginListener(@Nullable onDrawBeginListener onDrawBeginListener) {
        mOnDrawBeginListener = onDrawBeginListener;
    }

    public void setOnDrawMoveListener(@Nullable onDrawMoveListener onDrawMoveListener) {
        mOnDrawMoveListener = onDrawMoveListener;
    }

    public void setOnDrawEndListener(@Nullable onDrawEndListener onDrawEndListener) {
        mOnDrawEndListener = onDrawEndListener;
    }

    public void setOnDrawUndoListener(@Nullable onDrawUndoListener onDrawUndoListener) {
        mOnDrawUndoListener = onDrawUndoListener;
    }
    public void setOnDrawCanUndoListner(@Nullable onDrawCanUndoListener onDrawCanUndoListener) {
        mOnDrawCanUndoListener = onDrawCanUndoListener;
    }

    public void setOnDrawClearScreenListener(@Nullable onDrawClearScreenListener onDrawClearScreenListener) {
        mOnDrawClearScreenListener = onDrawClearScreenListener;
    }

    public void setOnDrawCanRedoListener(@Nullable OnDrawCanRedoListener onDrawCanRedoListener) {
        mOnDrawCanRedoListener = onDrawCanRedoListener;
    }
    public void setOnDrawCanCleanListener(@Nullable OnDrawCanCleanListener onDrawCanCleanListener) {
        mOnDrawCanCleanListener = onDrawCanCleanListener;
    }
}
