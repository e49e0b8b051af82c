/*
 * Shows one shared picture on a draw board and mirrors what happens to it on the PC by sending
 * socket packets: stroke points, entering or leaving edit mode, and rotations. The undo, redo and
 * clean buttons belong to the hosting activity. findViewById picks them up, and setListener and
 * init then use those fields, so it has to run before both. The draw board's state callbacks turn
 * the buttons on and off. The activity drives the fragment through the public setters and the
 * undo, redo and clean calls, all of which delegate to the draw board view.
 */
package cn.com.ql.main_module.fileshare.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.bean.FileShareBean;
import cn.com.ql.common_module.common.bean.fileshare.PhotoRotateRequest;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.widget.DrawBoardViewGroup;
import cn.com.ql.common_module.common.widget.DrawPicView;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.fileshare.FileSharePCActivity;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

public class FileSharePCFragment extends BaseFragment {

    public static final String PATH = "path";
    public static final String CURINDEX = "curIndex";//当前图片的位置

    /**
     * Brush type codes sent with each track packet so the receiver can tell a stroke's first
     * point, its later points and its last point apart.
     */
    public static final int PhotoBrushTypeBegin = 0X0001;
    public static final int PhotoBrushTypeMove = 0X0002;
    public static final int PhotoBrushTypeEnd = 0X0003;

    private DrawBoardViewGroup drawboard_view;
    private Context mContext;
    private int paintColor = Color.RED;
    /**
     * Accumulated rotation in degrees. Each setRotating call adds 90 and nothing ever lowers it,
     * so after four turns it holds 360, not 0.
     */
    private float degrees = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private boolean isEditMode;

    /**
     * Path and index travel in the arguments bundle, and init reads them back from there.
     */
    public static FileSharePCFragment getInstance(String path, int curIndex) {
        FileSharePCFragment fragment = new FileSharePCFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        bundle.putInt(CURINDEX, curIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_main_fileshare_sharepc_fragment;
    }

    @Override
    protected void findViewById() {
        drawboard_view = (DrawBoardViewGroup) findViewById(R.id.drawboard_view);

        // The cast means this fragment only works inside FileSharePCActivity. Any other host
        // throws ClassCastException here.
        draw_undo = ((FileSharePCActivity)mActivity).draw_undo;
        draw_redo = ((FileSharePCActivity)mActivity).draw_redo;
        draw_clean = ((FileSharePCActivity)mActivity).draw_clean;

        // If the draw rect is not known yet, this returns without sending anything. Otherwise it
        // tells the PC that edit mode is off.
        setEditMode(false);
    }

    ImageView draw_undo;
    ImageView draw_redo;
    ImageView draw_clean;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        drawboard_view.getDrawBoardView().setOnDrawBeginListener(onDrawBeginListener);
        drawboard_view.getDrawBoardView().setOnDrawMoveListener(onDrawMoveListener);
        drawboard_view.getDrawBoardView().setOnDrawEndListener(onDrawEndListener);
        drawboard_view.getDrawBoardView().setOnDrawCancelListener(onDrawCancelListener);

        // Keeps the activity's buttons in step with the draw board, e.g. after the first stroke
        // canUndo turns true and draw_undo becomes enabled.
        drawboard_view.getDrawBoardView().setOnDrawCanUndoListner(enabled -> draw_undo.setEnabled(enabled));
        drawboard_view.getDrawBoardView().setOnDrawCanRedoListener(enabled -> draw_redo.setEnabled(enabled));
        drawboard_view.getDrawBoardView().setOnDrawCanCleanListener(enabled -> draw_clean.setEnabled(enabled));
    }

    /**
     * Each stroke point becomes its own packet: the key, a brush type and the raw x and y reported
     * by the draw board.
     */
    DrawPicView.onDrawBeginListener onDrawBeginListener = new DrawPicView.onDrawBeginListener() {
        @Override
        public void onDrawBegin(float x, float y) {
            FileShareBean bean = new FileShareBean();
            bean.setKey(SocketAgreement.PIC_PAINT_TRACK_PAD_PC_KEY);
            bean.setBrushType(PhotoBrushTypeBegin);
            bean.setX(x);
            bean.setY(y);
            SocketClient.getInstance().sendPacket(bean);
        }
    };
    /**
     * Fires for every intermediate point, so one stroke can produce many packets between its begin
     * and its end.
     */
    DrawPicView.onDrawMoveListener onDrawMoveListener = new DrawPicView.onDrawMoveListener() {
        @Override
        public void onDrawMove(float x, float y) {
            FileShareBean bean = new FileShareBean();
            bean.setKey(SocketAgreement.PIC_PAINT_TRACK_PAD_PC_KEY);
            bean.setBrushType(PhotoBrushTypeMove);
            bean.setX(x);
            bean.setY(y);
            SocketClient.getInstance().sendPacket(bean);

        }
    };
    DrawPicView.onDrawEndListener onDrawEndListener = new DrawPicView.onDrawEndListener() {
        @Override
        public void onDrawEnd(float x, float y) {
            FileShareBean bean = new FileShareBean();
            bean.setKey(SocketAgreement.PIC_PAINT_TRACK_PAD_PC_KEY);
            bean.setBrushType(PhotoBrushTypeEnd);
            bean.setX(x);
            bean.setY(y);
            SocketClient.getInstance().sendPacket(bean);
        }
    };

    /**
     * Nothing is sent when a stroke is cancelled.
     */
    DrawPicView.onDrawCancelListener onDrawCancelListener = new DrawPicView.onDrawCancelListener() {
        @Override
        public void onDrawCancel() {

        }
    };

    private int curIndex;

    @Override
    protected void init() {
        String path = getArguments().getString(PATH);
        curIndex = getArguments().getInt(CURINDEX);
        drawboard_view.setImageUrl(path);
        // Applies the stored colour, which may already have been changed through setPaintColor
        // before the view existed.
        drawboard_view.getDrawBoardView().setPaintColor(paintColor);
        // Nothing has been drawn yet, so all three buttons start disabled until the draw board
        // reports otherwise.
        draw_undo.setEnabled(false);
        draw_redo.setEnabled(false);
        draw_clean.setEnabled(false);
    }

    /**
     * Until the picture's draw rect exists, the call is ignored completely and isEditMode keeps
     * its old value. Entering edit mode sends the rect's width and height. Leaving it sends a
     * packet that carries only the exit key.
     */
    public void setEditMode(boolean isEditing) {
        if (drawboard_view.getDrawRect() == null) {
            return;
        }
        isEditMode = isEditing;
        if (isEditing) {
            // The rect is read when the posted task runs, 10 ms later on the view's queue, not at
            // the moment of the call.
            drawboard_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileShareBean packet = new FileShareBean();
                    packet.setKey(SocketAgreement.PIC_EDIT_PAD_PC_KEY);
                    packet.setHeight(drawboard_view.getDrawRect().height());
                    packet.setWidth(drawboard_view.getDrawRect().width());
                    SocketClient.getInstance().sendPacket(packet);
                }
            }, 10);
        } else {
            Packet packet = new Packet();
            packet.setKey(SocketAgreement.EXIT_PIC_EDIT_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(packet);
        }
    }

    public void setDrawViewPaintColor(int color) {
        setPaintColor(color);
    }


    public int getPaintColor() {
        return paintColor;
    }

    /**
     * The colour is always stored, even when the view is not ready, so init can apply it later.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        if(drawboard_view != null && drawboard_view.getDrawBoardView() != null){
            drawboard_view.getDrawBoardView().setPaintColor(paintColor);
        }
    }

    public void setCanDraw(boolean canDraw) {
        if(drawboard_view != null && drawboard_view.getDrawBoardView() != null){
            drawboard_view.getDrawBoardView().setCanDraw(canDraw);
        }
    }

    /**
     * cancel acts as undo on the draw board. drawUnDo, drawReDo and drawClean below repeat cancel,
     * redo and clean.
     */
    public void cancel() {
        drawboard_view.getDrawBoardView().cancel();
    }

    public void redo() {
        drawboard_view.getDrawBoardView().redo();
    }

    public void clean() {
        drawboard_view.getDrawBoardView().clean();
    }

    public void drawClean() {
        drawboard_view.getDrawBoardView().clean();
    }

    public void drawUnDo() {
        drawboard_view.getDrawBoardView().cancel();
    }

    public void drawReDo() {
        drawboard_view.getDrawBoardView().redo();
    }

    public boolean canClean() {
        return drawboard_view.getDrawBoardView().canClean();
    }

    public boolean canUndo() {
        return drawboard_view.getDrawBoardView().canUndo();
    }

    public boolean canRedo() {
        return drawboard_view.getDrawBoardView().canRedo();
    }

    /**
     * 绘制图片
     */
    public Bitmap getSharePic() {
        // Redraws and then builds the drawing cache so the returned bitmap includes the picture
        // plus the strokes drawn on it.
        drawboard_view.invalidate();
        drawboard_view.buildDrawingCache();
        Bitmap bitmap = drawboard_view.getDrawingCache();
        // Turns caching off again right after the bitmap is taken.
        drawboard_view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void setRotating() {
        if (drawboard_view.getDrawRect() == null) {
            return;
        }
        // Rotation is cumulative: the first call turns to 90, the second to 180, the third to 270
        // and the fourth to 360.
        degrees = degrees + 90;
        drawboard_view.setRotationTo(degrees);
        // After the rotation the packet carries the page index and the draw rect's size, read 10
        // ms later, so the PC receives the rotated dimensions.
        drawboard_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoRotateRequest bean = new PhotoRotateRequest();
                bean.setPageNumber(curIndex);
                bean.setWidth(drawboard_view.getDrawRect().width());
                bean.setHeight(drawboard_view.getDrawRect().height());
                bean.setKey(SocketAgreement.PIC_ROTATE_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(bean);
            }
        }, 10);
    }

    /**
     * Reapplies the stored angle without changing it and without notifying the PC. It returns
     * early while the draw rect is unknown.
     */
    public void resetRotating() {
        if (drawboard_view.getDrawRect() == null) {
            return;
        }
        drawboard_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawboard_view.setRotationTo(degrees);
            }
        }, 10);
    }

    public void setOnDrawCanUndoListener(DrawPicView.onDrawCanUndoListener onDrawCanUndoListener){
        drawboard_view.getDrawBoardView().setOnDrawCanUndoListner(onDrawCanUndoListener);
    }

    public void setOnDrawCanRedoListener(DrawPicView.OnDrawCanRedoListener onDrawCanRedoListener){
        drawboard_view.getDrawBoardView().setOnDrawCanRedoListener(onDrawCanRedoListener);
    }

    public void setOnDrawCanCleanListener(DrawPicView.OnDrawCanCleanListener onDrawCanCleanListener){
        drawboard_view.getDrawBoardView().setOnDrawCanCleanListener(onDrawCanCleanListener);
    }
}
