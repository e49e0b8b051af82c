/*
 * Wraps a DrawBoardView, inflated from a layout, as a BaseView page bound to one DrawingBoardModel
 * with drawing switched on. Every touch phase on the board is sent over the shared SocketClient as
 * a WhiteBoardBean. Each bean carries the paint key, a brush type for begin, move or end, and the
 * raw view coordinates. Clean, undo, redo, their availability queries and listeners, and paint
 * colour are passed straight through to the inner view, and it can also capture a bitmap snapshot
 * of the layout.
 */
package cn.com.ql.main_module.whiteboard.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import cn.com.ql.common_module.common.base.BaseView;
import cn.com.ql.common_module.common.bean.fileshare.DrawingBoardModel;
import cn.com.ql.common_module.common.bean.whiteboard.WhiteBoardBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.main_module.R;

import com.dratavo.socketmodule.SocketClient;

public class WhiteBoardView extends BaseView {
    private  DrawingBoardModel drawingBoardModel;
    private DrawBoardView draw_view;
    /**
     * Brush type codes written into each paint packet: begin is 1, move is 2, end is 3.
     */
    public static int BrushTypeBegin = 1;
    public static int BrushTypeMove = 2;
    public static int BrushTypeEnd = 3;
    public WhiteBoardView(DrawingBoardModel drawingBoardModel) {
        this.drawingBoardModel=drawingBoardModel;
        // initView must run before setListener, since it assigns draw_view. The listener fields
        // are already set at this point, because instance field initialisers run after super and
        // before the constructor body.
        initView();
        setListener();
    }

    public WhiteBoardView(Context ctx, DrawingBoardModel drawingBoardModel) {
        super(ctx);
        this.drawingBoardModel=drawingBoardModel;
        initView();
        setListener();
    }

    protected void initView() {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // here.
        view = LayoutInflater.from(mContext).inflate(R.layout.demonstration_whiteboard_view, null);
        draw_view = (DrawBoardView) findViewById(R.id.draw_view);
        draw_view.setCanDraw(true);
        draw_view.setDrawingBoardModel(drawingBoardModel);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    protected void setListener() {
        draw_view.setOnDrawBeginListener(onDrawBeginListener);
        draw_view.setOnDrawMoveListener(onDrawMoveListener);
        draw_view.setOnDrawEndListener(onDrawEndListener);
    }

    DrawBoardView.onDrawBeginListener onDrawBeginListener = new DrawBoardView.onDrawBeginListener() {
        @Override
        public void onDrawBegin(float x, float y) {
            // A new bean is built for each event. Its x and y are view pixels at the current size,
            // not the scaled values the model stores.
            WhiteBoardBean whiteBoardBean = new WhiteBoardBean();
            whiteBoardBean.setKey(SocketAgreement.WHITE_BOARD_PAINT_PAD_PC_KEY);
            whiteBoardBean.setBrushType(BrushTypeBegin);
            whiteBoardBean.setX(x);
            whiteBoardBean.setY(y);
            SocketClient.getInstance().sendPacket(whiteBoardBean);
        }
    };
    DrawBoardView.onDrawMoveListener onDrawMoveListener = new DrawBoardView.onDrawMoveListener() {
        @Override
        public void onDrawMove(float x, float y) {
            WhiteBoardBean whiteBoardBean = new WhiteBoardBean();
            whiteBoardBean.setKey(SocketAgreement.WHITE_BOARD_PAINT_PAD_PC_KEY);
            whiteBoardBean.setBrushType(BrushTypeMove);
            whiteBoardBean.setX(x);
            whiteBoardBean.setY(y);
            SocketClient.getInstance().sendPacket(whiteBoardBean);

        }
    };
    DrawBoardView.onDrawEndListener onDrawEndListener = new DrawBoardView.onDrawEndListener() {
        @Override
        public void onDrawEnd(float x, float y) {
            WhiteBoardBean whiteBoardBean = new WhiteBoardBean();
            whiteBoardBean.setKey(SocketAgreement.WHITE_BOARD_PAINT_PAD_PC_KEY);
            whiteBoardBean.setBrushType(BrushTypeEnd);
            whiteBoardBean.setX(x);
            whiteBoardBean.setY(y);
            SocketClient.getInstance().sendPacket(whiteBoardBean);
        }
    };
    public void drawClean(){
        draw_view.clean();
    }
    public void drawUnDo(){
        draw_view.cancel();
    }
    public void drawReDo(){
        draw_view.redo();
    }
    public boolean canClean(){
        return draw_view.canClean();
    }
    public boolean canUndo(){
        return draw_view.canUndo();
    }
    public boolean canRedo(){
        return draw_view.canRedo();
    }
    /**
     * Builds the drawing cache from the inflated root, so the bitmap holds the root and its
     * children, including the board with its picture and strokes. Caching is then turned off
     * again.
     */
    public Bitmap getSharePic() {
        view.invalidate();
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void setDrawViewPaintColor(int color) {
         draw_view.setPaintColor(color);
    }
    public void setOnDrawCanUndoListener(DrawBoardView.onDrawCanUndoListener l) {
        draw_view.setOnDrawCanUndoListner(l);
    }public void setOnDrawCanRedoListener(DrawBoardView.OnDrawCanRedoListener l) {
        draw_view.setOnDrawCanRedoListener(l);
    }public void setOnDrawCanCleanListener(DrawBoardView.OnDrawCanCleanListener l) {
        draw_view.setOnDrawCanCleanListener(l);
    }
}
