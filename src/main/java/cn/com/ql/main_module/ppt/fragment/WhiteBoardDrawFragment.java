/*
 * Shows a set of drawing boards in a pager on the pad and keeps a PC app in step through the
 * socket client. init picks the WhiteBoardBean, builds one WhiteBoardView per DrawingBoardModel
 * and shows the bean's current index. setListener wires the buttons and sends one open request
 * carrying the pager's size once it is laid out. The bean's current index is the shared state: the
 * previous and next buttons change it, and the page listener reads it to choose the active view,
 * reapply the pen colour, refresh the page label and send a page-turn packet. Colour buttons set
 * the pen on the active view and send a colour type to the PC.
 */
package cn.com.ql.main_module.ppt.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.BaseView;
import cn.com.ql.common_module.common.base.BaseViewPageAdapter;
import cn.com.ql.common_module.common.bean.fileshare.DrawingBoardModel;
import cn.com.ql.common_module.common.base.WhiteBoardBean;
import cn.com.ql.common_module.common.bean.ppt.PPTSelcetColorRequest;
import cn.com.ql.common_module.common.bean.ppt.WhiteboardOpenRequest;
import cn.com.ql.common_module.common.bean.ppt.WhiteboardPageTurningRequest;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.util.ParcelableUtils;
import cn.com.ql.common_module.common.widget.NoScrollViewPager;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.whiteboard.widge.WhiteBoardView;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

/**
 * ppt白板
 */

public class WhiteBoardDrawFragment extends BaseFragment {
    // 画笔颜色
    private int currentWBPaintColor = Color.RED;
    /**
     * The board that colour changes and undo act on; it is replaced whenever a page is selected.
     */
    private WhiteBoardView whiteBoardView;

    /**
     * Holds one view per DrawingBoardModel in the bean's order, so the bean's current index is
     * also an index into this list and the pager's page number.
     */
    private ArrayList<BaseView> whiteBoardViews;
    private BaseViewPageAdapter baseViewPageAdapter;
    /**
     * Shared model whose current index drives paging; getWhiteBoardBean hands out this same
     * object.
     */
    private WhiteBoardBean whiteBoardBean;

    private NoScrollViewPager white_board_viewpager;
    private CheckBox draw_color_red_cb, draw_color_blue_cb, draw_color_gray_cb;
    private ImageView draw_undo, draw_pre, draw_next;
    private TextView draw_page_tv;

    // 红色
    public static int WhiteboardSelcetColorTypeRed = 1;
    // 蓝色
    public static int WhiteboardSelcetColorTypeBlue = 2;
    // 灰色
    public static int WhiteboardSelcetColorTypeGray = 3;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.demonstration_whiteboard_fragment;
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        // These views must be found before init runs, since init sets the red box checked and
        // writes the page label.
        white_board_viewpager = findViewById(R.id.white_board_viewpager);
        draw_color_red_cb = findViewById(R.id.draw_color_red_cb);
        draw_color_blue_cb = findViewById(R.id.draw_color_blue_cb);
        draw_color_gray_cb = findViewById(R.id.draw_color_gray_cb);

        draw_pre = findViewById(R.id.draw_pre);
        draw_next = findViewById(R.id.draw_next);
        draw_page_tv = findViewById(R.id.draw_page_tv);

        draw_undo = findViewById(R.id.draw_undo);
    }

    @Override
    protected void setListener() {
        draw_color_red_cb.setOnClickListener(listener);
        draw_color_blue_cb.setOnClickListener(listener);
        draw_color_gray_cb.setOnClickListener(listener);
        draw_undo.setOnClickListener(listener);
        draw_pre.setOnClickListener(listener);
        draw_next.setOnClickListener(listener);
        //ViewPager开始展示的时候，通知PC端App，PAD端打开白板
        white_board_viewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so that the open request goes out once, not before every
                // frame. By pre-draw the pager has been laid out, so the width and height sent are
                // its real size rather than 0.
                white_board_viewpager.getViewTreeObserver().removeOnPreDrawListener(this);
                WhiteboardOpenRequest whiteboardOpenRequest = new WhiteboardOpenRequest();
                whiteboardOpenRequest.setWhiteboardH(white_board_viewpager.getHeight());
                whiteboardOpenRequest.setWhiteboardW(white_board_viewpager.getWidth());
                whiteboardOpenRequest.setKey(SocketAgreement.OPEN_WHITE_BOARD_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(whiteboardOpenRequest);
                // Returning true lets this first frame draw.
                return true;
            }
        });
    }

    @Override
    protected void init() {
        // Without the extra, the boards saved by WhiteBoardActivity (white_board.obj, deleted when a
        // new class code is entered) are shown, or else one new board.
        whiteBoardBean = getActivity().getIntent().getParcelableExtra("WhiteBoardBean");
        if (whiteBoardBean == null) whiteBoardBean = ParcelableUtils.loadParceFromFile(getContext(), "white_board.obj", WhiteBoardBean.class);
        if (whiteBoardBean == null) whiteBoardBean = new WhiteBoardBean();
        whiteBoardViews = new ArrayList<>();
        for (DrawingBoardModel drawingBoardModel : whiteBoardBean.getDrawingBoardArr()) {
            whiteBoardViews.add(new WhiteBoardView(getContext(), drawingBoardModel));
        }
        // The starting board is the one at the bean's saved index, so this relies on the list and
        // the bean's array sharing order.
        whiteBoardView = (WhiteBoardView) whiteBoardViews.get(whiteBoardBean.getCurIndex());
        //颜色选择
        draw_color_red_cb.setChecked(true);
        //白板显示
        showCountNum(whiteBoardBean.getCurIndex() + 1, whiteBoardViews.size());
        //白板加载ViewPager适配器
        baseViewPageAdapter = new BaseViewPageAdapter(whiteBoardViews);
        //设置ViewPager适配器
        white_board_viewpager.setAdapter(baseViewPageAdapter);
        //ViewPager滑动切换白板
        white_board_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the list lookup below within range.
                if (whiteBoardBean.getCurIndex() < whiteBoardViews.size()) {
                    // The active view, label and packet follow the bean's current index, not the
                    // page argument, so the previous and next buttons set the index before moving
                    // the pager.
                    whiteBoardView = (WhiteBoardView) whiteBoardViews.get(whiteBoardBean.getCurIndex());
                    //每次切换白板后设置画笔颜色
                    whiteBoardView.setDrawViewPaintColor(currentWBPaintColor);
                    // The label and the page number sent are 1-based: index 0 shows as page 1, for
                    // example "1/3".
                    showCountNum(whiteBoardBean.getCurIndex() + 1, whiteBoardViews.size());
                    //通知PC App页面切换
                    WhiteboardPageTurningRequest whiteboardPageTurningRequest = new WhiteboardPageTurningRequest();
                    whiteboardPageTurningRequest.setPageNumber(whiteBoardBean.getCurIndex() + 1);
                    whiteboardPageTurningRequest.setKey(SocketAgreement.WHITE_BOARD_PAGE_TURN_PAD_PC_KEY);
                    SocketClient.getInstance().sendPacket(whiteboardPageTurningRequest);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is registered before this call, so a jump to a saved index other than the
        // pager's current page goes through onPageSelected and sends a page-turn packet.
        white_board_viewpager.setCurrentItem(whiteBoardBean.getCurIndex());

        //默认发送红色笔给PC端App
        PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
        // Red is sent at start to match the checked red box and the initial value of
        // currentWBPaintColor.
        pptSelcetColorRequest.setSelcetColorType(WhiteboardSelcetColorTypeRed);
        pptSelcetColorRequest.setKey(SocketAgreement.PAINT_COLOR_WHITE_BOARD_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pptSelcetColorRequest);
    }

    /**
     * 添加白板
     */
    public void addWhiteBoard() {
        // The bean creates and stores the new model; the view built from it is appended at the end
        // of the list, matching the order the bean uses.
        DrawingBoardModel drawingBoardModel = whiteBoardBean.addWhiteBoard();
        WhiteBoardView whiteBoardView = new WhiteBoardView(getContext(), drawingBoardModel);
        // A new board starts with the pen colour already chosen, not a default.
        whiteBoardView.setDrawViewPaintColor(currentWBPaintColor);
        whiteBoardViews.add(whiteBoardView);
        // The adapter is told of the new view before the pager moves, so the new page index is
        // within the adapter's count.
        baseViewPageAdapter.notifyDataSetChanged();
        //ViewPager滑动到新添加的白板
        white_board_viewpager.setCurrentItem(whiteBoardBean.getCurIndex());
        showCountNum(whiteBoardBean.getCurIndex() + 1, whiteBoardViews.size());
        // A bare packet carrying only the key; the PC gets no page number here.
        Packet requestPacket = new Packet();
        //通知PC客户端添加白板
        requestPacket.setKey(SocketAgreement.WHITE_BOARD_ADD_ONE_PAGE_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(requestPacket);
    }

    /**
     * 设置白板页数
     */
    private void showCountNum(int index, int size) {
        // Writes "index/size" and enables the arrows only when a move is possible. Example: index
        // 2, size 3 gives "2/3" with both arrows on; index 1, size 1 gives "1/1" with both off.
        draw_page_tv.setText(String.valueOf(index) + "/" + size);
        draw_next.setEnabled(index < size);
        draw_pre.setEnabled(index > 1);
    }

    /**
     * One listener serves all six buttons and branches on the clicked view's id.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            //白板-颜色资源;
            if (id == R.id.draw_color_red_cb) {
                // The three colour boxes are kept to one checked box by setting all three on every
                // click.
                draw_color_red_cb.setChecked(true);
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(false);
                //设置画笔颜色为红色
                currentWBPaintColor = Color.RED;
                // Only the active board gets the new colour at once; other boards get it when
                // their page is selected.
                whiteBoardView.setDrawViewPaintColor(currentWBPaintColor);
                //通知PC客户端切换颜色
                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(WhiteboardSelcetColorTypeRed);
                pptSelcetColorRequest.setKey(SocketAgreement.PAINT_COLOR_WHITE_BOARD_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);
            } else if (id == R.id.draw_color_blue_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(true);
                draw_color_gray_cb.setChecked(false);
                //设置画笔颜色为蓝色
                currentWBPaintColor = Color.BLUE;
                whiteBoardView.setDrawViewPaintColor(currentWBPaintColor);
                //通知PC客户端切换颜色
                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(WhiteboardSelcetColorTypeBlue);
                pptSelcetColorRequest.setKey(SocketAgreement.PAINT_COLOR_WHITE_BOARD_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);
            } else if (id == R.id.draw_color_gray_cb) {
                draw_color_red_cb.setChecked(false);
                draw_color_blue_cb.setChecked(false);
                draw_color_gray_cb.setChecked(true);
                //设置画笔颜色为灰色
                currentWBPaintColor = Color.GRAY;
                whiteBoardView.setDrawViewPaintColor(currentWBPaintColor);
                //通知PC客户端切换颜色
                PPTSelcetColorRequest pptSelcetColorRequest = new PPTSelcetColorRequest();
                pptSelcetColorRequest.setSelcetColorType(WhiteboardSelcetColorTypeGray);
                pptSelcetColorRequest.setKey(SocketAgreement.PAINT_COLOR_WHITE_BOARD_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(pptSelcetColorRequest);
            } else if (id == R.id.draw_undo) {
                // Undo applies to the board now shown.
                whiteBoardView.drawUnDo();
            } else if (id == R.id.draw_pre) {
                // Stops at index 0, the first board; the pager then moves to the new index.
                if (whiteBoardBean.getCurIndex() > 0) {
                    whiteBoardBean.setCurIndex(whiteBoardBean.getCurIndex() - 1);
                    white_board_viewpager.setCurrentItem(whiteBoardBean.getCurIndex());
                }
            } else if (id == R.id.draw_next) {
                // Together with showCountNum, which disables the next arrow on the last page, this
                // limits how far the index moves forward.
                if (whiteBoardBean.getCurIndex() < whiteBoardViews.size()) {
                    whiteBoardBean.setCurIndex(whiteBoardBean.getCurIndex() + 1);
                    white_board_viewpager.setCurrentItem(whiteBoardBean.getCurIndex());
                }
            }
        }
    };

    /**
     * Returns the live bean, so callers see the current index and boards as they are changed here.
     */
    public WhiteBoardBean getWhiteBoardBean() {
        return whiteBoardBean;
    }
}
