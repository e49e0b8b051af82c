/*
 * Runs the slide-show control screen: a large slide with its drawing overlaid, a counter, and a
 * horizontal strip of thumbnails, all kept in step with a remote presenter through SocketClient
 * packets. Taps and flings on the large slide only send step or page requests. The shown slide
 * moves when an EventBus event from the other side arrives and reaches turningToPageIndex.
 * Thumbnail clicks both send a request and select locally. No field stores the current slide;
 * getCurrentIndex reads it back from the isSelect flags on the DemonDrawBean list. Editing opens
 * DemonstrationDrawActivity, and the PPTScreenBean it returns replaces the list.
 */
package cn.com.ql.main_module.ppt;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.bean.ppt.DemonDrawBean;
import cn.com.ql.common_module.common.bean.ppt.DemonstrationBean;
import cn.com.ql.common_module.common.bean.ppt.PPTPCTurnPageResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTPageTurningRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTScreenBean;
import cn.com.ql.common_module.common.bean.ppt.PPTStepRequest;
import cn.com.ql.common_module.common.bean.ppt.PPTStepResponse;
import cn.com.ql.common_module.common.bean.whiteboard.WhiteBoardBean;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.TwoClickListener;
import cn.com.ql.common_module.common.event.CommonDataEvent;
import cn.com.ql.common_module.common.event.CommonEvent;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.LruCacheUtils;
import cn.com.ql.main_module.R;
import cn.com.ql.main_module.ppt.adapter.DemonstrationAdapter;
import cn.com.ql.main_module.whiteboard.widge.DrawBoardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the touch and gesture listeners so touches on the large slide go through
 * gestureDetector into the gesture callbacks below.
 */
public class DemonstrationDetailActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private LinearLayout app_com_back;
    private TextView app_com_title;
    private ImageView app_com_eidt;
    private RecyclerView ppt_recyclerview;
    private DrawBoardView ppt_detail_img;
    private TextView ppt_count;
    private ArrayList<DemonDrawBean> demonDrawBeanArrayList;
    private PPTScreenBean pptScreenBean;
    private DemonstrationAdapter demonstrationAdapter;
    private LinearLayoutManager linearLayoutManager;
    public static int PPTStepTypeNext=1;//下一步
    public static int PPTStepTypeLast=2;//上一步
    /**
     * Set when a scroll target lay past the last visible thumbnail; RecyclerViewListener clears it
     * once scrolling stops and finishes the alignment.
     */
    private boolean move;
    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal travel, in pixels, for a fling to turn a page; the velocity floor of 0
     * accepts any nonzero horizontal speed.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Target position of the last smoothMoveToPosition call, read back by RecyclerViewListener
     * when the scroll settles.
     */
    private int mIndex;
    /**
     * Gates the last-page dialog in onMessageEvent; onStop clears it and onRestart and onResume
     * set it.
     */
    private boolean isVisible;
    private WhiteBoardBean whiteBoardBean;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.demonstration_detail_activity);
    }

    @Override
    protected void findViewById() {
        app_com_back=(LinearLayout)findViewById(R.id.app_com_back);
        app_com_title=(TextView)findViewById(R.id.app_com_title);
        app_com_eidt=(ImageView)findViewById(R.id.app_com_eidt);
        ppt_recyclerview=(RecyclerView)findViewById(R.id.ppt_recyclerview);
        ppt_detail_img=(DrawBoardView)findViewById(R.id.ppt_detail_img);
        ppt_count=(TextView)findViewById(R.id.ppt_count);
    }

    @Override
    protected void setListener() {
        app_com_back.setOnClickListener(listener);
        app_com_eidt.setOnClickListener(listener);
        ppt_detail_img.setOnClickListener(listener);
        ppt_detail_img.setOnTouchListener(this);
    }


    /**
     * Puts the large slide and the strip back on whichever slide is flagged; this matters after
     * onActivityResult has swapped in a new list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectDemonstration(getCurrentIndex());
        moveToPosition(getCurrentIndex());
        isVisible=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible=true;
    }

    /**
     * Every touch on the large slide is fed to gestureDetector, and its result decides whether
     * this listener consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return  gestureDetector.onTouchEvent(event);
    }


    @Override
    protected void init() {
        initData();
        // The activity itself is the gesture listener, so taps land in onSingleTapUp and flings in
        // onFling.
        gestureDetector = new GestureDetector(this);
        // Before normal binding, each bind marks the item as loading if its bitmap is not yet in
        // the memory cache.
        demonstrationAdapter=new DemonstrationAdapter(R.layout.demonstration_detail_list_item,demonDrawBeanArrayList){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
                loadPPTByIndex(position);
                super.onBindViewHolder(holder, position, payloads);
            }
        };
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ppt_recyclerview.setLayoutManager(linearLayoutManager);
        ppt_recyclerview.setAdapter(demonstrationAdapter);
        // Page numbers on the wire are 1-based, so a click on position 0 requests page 1 and
        // selects index 0 here.
        ppt_recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                sendPPTOperationRequestByPageNumber(position+1);
                selectDemonstration(position);
            }
        });
        // The bean's page index is 1-based: page 3 gives index 2. A page index of 0 gives -1,
        // which the range guards ignore.
        selectDemonstration(pptScreenBean.getPageIndex()-1);
        moveToPosition(pptScreenBean.getPageIndex()-1);
        ppt_recyclerview.addOnScrollListener(new RecyclerViewListener());
    }

    /**
     * Only sends the turn request; the screen changes later, when the matching event reaches
     * turningToPageIndex.
     */
    private void sendPPTOperationRequestByPageNumber(int pageNumber){
        PPTPageTurningRequest pptPageTurningRequest=new PPTPageTurningRequest();
        pptPageTurningRequest.setPageNumber(pageNumber);
        pptPageTurningRequest.setKey(SocketAgreement.PPT_TURN_PAGE_PAD_PCKEY);
        SocketClient.getInstance().sendPacket(pptPageTurningRequest);
    }

    /**
     * Ignores any index outside the list. Otherwise it updates the large slide first and then the
     * adapter's selection.
     */
    private void selectDemonstration(int index){
        if (index < 0||index>=demonDrawBeanArrayList.size()) {
            return;
        }
        selectPPTDetailImg(index);
        demonstrationAdapter.setSelect(index);
    }

    /**
     * Loads the slide image with a default placeholder, overlays that slide's drawing board, and
     * sets the counter; index 4 of 12 slides shows "5/12".
     */
    private void selectPPTDetailImg(int index){
        if (index < 0||index>=demonDrawBeanArrayList.size()) {
            return;
        }
        DemonDrawBean demonDrawBean=demonDrawBeanArrayList.get(index);
        GlideLoader.loadUrl(demonDrawBean.getDemonstration().getFileUrl(),ppt_detail_img,R.mipmap.ppt_default_big);
        ppt_detail_img.setDrawingBoardModel(demonDrawBean.getDrawingBoard());
        ppt_count.setText((index+1)+"/"+demonDrawBeanArrayList.size());
    }

    /**
     * Default handling of back still runs after the finish packet is sent and the cache is
     * cleared.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back ends the show; other keys and repeats go on as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() > 0) return super.onKeyDown(keyCode, event);
        Packet packet=new Packet();
        packet.setKey(SocketAgreement.PPT_FINISH_PLAY_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(packet);
        LruCacheUtils.getInstance().clearCache();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar back button does the same work as the back key but calls finish itself. A click
     * on the large slide matches neither branch.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=view.getId();
            if (id==R.id.app_com_back){
                Packet packet=new Packet();
                packet.setKey(SocketAgreement.PPT_FINISH_PLAY_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(packet);
                LruCacheUtils.getInstance().clearCache();
                finish();
            }else if (id==R.id.app_com_eidt){
                appComeEidt();
            }
        }
    };

    /**
     * Tells the other side that painting has started, then opens the draw screen with the current
     * bean under request code 0, which onActivityResult checks.
     */
    private void appComeEidt(){
        Packet packet=new Packet();
        packet.setKey(SocketAgreement.PPT_PAINT_KEY);
        SocketClient.getInstance().sendPacket(packet);
        Intent intent=new Intent(this,DemonstrationDrawActivity.class);
        intent.putExtra("PPTScreenBean",pptScreenBean);
        startActivityForResult(intent,0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited bean replaces the local list, and the adapter gets the new
        // list so the thumbnails and slide show any new drawings.
        if (requestCode==0&&resultCode==RESULT_OK){
            pptScreenBean=data.getParcelableExtra("PPTScreenBean");
            whiteBoardBean=data.getParcelableExtra("WhiteBoardBean");
            demonDrawBeanArrayList=pptScreenBean.getDemonDrawBeanArr();
            if (null!=demonstrationAdapter)
                demonstrationAdapter.setNewData(demonDrawBeanArrayList);

        }
    }

    /**
     * A tap always asks for the next step. Any resulting page change comes back as an event.
     */
    private void sendPPTOperation(){
        PPTStepRequest pptStepRequest=new PPTStepRequest();
        pptStepRequest.setPptStepType(PPTStepTypeNext);
        pptStepRequest.setKey(SocketAgreement.PPT_NEXT_STEP_PAD_PC_KEY);
        SocketClient.getInstance().sendPacket(pptStepRequest);
    }

    /**
     * Converts the 1-based page to an index and does nothing if it is out of range or already
     * current. With index 2 current, page 3 is ignored and page 5 scrolls to index 4 and selects
     * it.
     */
    private void turningToPageIndex(int pageNumber){
        int index=pageNumber-1;
        if (index <0||index>=demonDrawBeanArrayList.size()||index==getCurrentIndex()) return ;
        smoothMoveToPosition(index);
        selectDemonstration(index);
    }

    /**
     * Returns the position of the first flagged slide, or 0 when no slide is flagged or the list
     * is empty.
     */
    private int getCurrentIndex(){
        int index=0;
        for (DemonDrawBean demonDrawBean:demonDrawBeanArrayList){
            if (demonDrawBean.getDemonstration().isSelect()){
                index=demonDrawBeanArrayList.indexOf(demonDrawBean);
                break;
            }
        }
        return index;
    }


    /**
     * On the first call both fields are null, so the bean comes from the launching intent and an
     * empty WhiteBoardBean is made. This must run before the adapter is built, because the adapter
     * takes demonDrawBeanArrayList.
     */
    private void initData(){
        LruCacheUtils.getInstance().clearCache();
        if (null==whiteBoardBean||null==pptScreenBean){
            Intent intent=getIntent();
            whiteBoardBean=new WhiteBoardBean();
            pptScreenBean=intent.getParcelableExtra("PPTScreenBean");
        }
        demonDrawBeanArrayList=pptScreenBean.getDemonDrawBeanArr();
        app_com_title.setText(pptScreenBean.getTitle());
    }

    /**
     * Only marks the slide's load state when its image is missing from the memory cache; the image
     * itself is loaded elsewhere.
     */
    private void loadPPTByIndex(int index){
        DemonDrawBean demonDrawBean=demonDrawBeanArrayList.get(index);
        DemonstrationBean demonstrationBean=demonDrawBean.getDemonstration();
        if (null== LruCacheUtils.getInstance().getBitmapFromMemCache(demonstrationBean.getFileUrl())){
            if (demonstrationBean.getLoadState()!= DemonstrationBean.PPTLoading){
                demonstrationBean.setLoadState(DemonstrationBean.PPTLoading);
            }
        }
    }

    /**
     * A visible target is scrolled by its child's left offset, along the horizontal strip.
     */
    private void smoothMoveToPosition(int position){
        if (position < 0 || position >= demonstrationAdapter.getItemCount()) {
            return;
        }
        mIndex=position;
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // A target at or before the first visible thumbnail is brought in by a plain smooth
        // scroll.
        if (position <= firstItem){
            ppt_recyclerview.smoothScrollToPosition(position);
        }else if (position <= lastItem){
            int left = ppt_recyclerview.getChildAt(position - firstItem).getLeft();
            ppt_recyclerview.smoothScrollBy(left,0);
        }else {
            ppt_recyclerview.smoothScrollToPosition(position);
            move = true;
        }
    }


    /**
     * Same three cases as smoothMoveToPosition without animation, used to place the strip at start
     * and on resume.
     */
    private void moveToPosition(int position){
        if (position < 0 || position >= demonstrationAdapter.getItemCount()) {
            return;
        }
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem){
            ppt_recyclerview.scrollToPosition(position);
        }else if (position <= lastItem){
            int left = ppt_recyclerview.getChildAt(position - firstItem).getLeft();
            ppt_recyclerview.scrollBy(left,0);
        }else {
            ppt_recyclerview.scrollToPosition(position);
            move = true;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A single tap on the large slide requests the next step and leaves the event unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        sendPPTOperation();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //横向滑动距离超过最小距离时翻页
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
           turnLeft();

        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            turnRight();
        }
        return false;
    }
    /**
     * Requests the previous page. At index 0 the 1-based page is 1, so nothing is sent; at index 3
     * page 3 is requested.
     */
    private void  turnRight() {
        int pageIndex = getCurrentIndex() +1;
        if (pageIndex <= 1) return;
         sendPPTOperationRequestByPageNumber(pageIndex - 1);
    }

    /**
     * Requests the next page. With 10 slides, index 9 gives page 10, which is not below 10, so
     * nothing is sent; index 8 requests page 10.
     */
    private void turnLeft() {
        int pageIndex = getCurrentIndex()+1;
        if (pageIndex>=demonDrawBeanArrayList.size()) return;
        sendPPTOperationRequestByPageNumber(pageIndex + 1);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }




    @Override
    protected void onStop() {
        super.onStop();
        isVisible=false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isVisible=true;
    }

    /**
     * Sticky delivery means an event EventBus kept as sticky also reaches this screen when it
     * registers, not only live posts. Each message string picks one branch, and the two paging
     * branches cast to CommonDataEvent to read the page number.
     */
    @Override
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_finish_play")){
            Packet packet=new Packet();
            // When the play ends from the other side, the current-state packet is sent rather than
            // the finish packet before closing.
            packet.setKey(SocketAgreement.PPT_CURRENT_STATE_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(packet);
            finish();
        }else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_last_next_play")){
            PPTStepResponse pptStepResponse=(PPTStepResponse)((CommonDataEvent) event).getData();
            turningToPageIndex(pptStepResponse.getPageNumber());
        }else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_turn_page")){
            PPTPCTurnPageResponse pptPCTurnPageResponse=(PPTPCTurnPageResponse)((CommonDataEvent) event).getData();
            turningToPageIndex(pptPCTurnPageResponse.getPageNumber());
        }else if (event.getMessage().equals("cn.com.qljy.ebookCollegeAssistant.ppt_last_page")){
            // The dialog is offered only while this screen is visible.
            if (isVisible){
                lastPage();
            }
        }else if (event.getMessage().equals("cn.com.ava.ebook.padstatussynclose")){
            finish();
        }else if (event.getMessage().equals("finish")){
            Packet packet=new Packet();
            packet.setKey(SocketAgreement.PPT_FINISH_PLAY_PAD_PC_KEY);
            SocketClient.getInstance().sendPacket(packet);
            finish();
        }
    }

    /**
     * The cancel button re-requests the last page, since the list size is also the 1-based last
     * page number. The finish button sends the finish packet, clears the cache and closes.
     */
    private void lastPage(){
        new CommonDialogBuilder(this).setDialogButtonNumberType(CommonDialogBuilder.TWOBUTTONTYPE).setTopIcon(CommonDialogBuilder.ICONNONE).
                setTitleText(getString(R.string.already_last_page_if_finish_play)).setLeftButtonText(getString(R.string.cancel_str))
                .setRightButtonText(getString(R.string.finish)).
                        setButtonColorType(CommonDialogBuilder.REDBUTTONTYPE).
                        setBoldTitle(true).setListener(new TwoClickListener() {
            @Override
            public void clickLeft(View view) {
                sendPPTOperationRequestByPageNumber(demonDrawBeanArrayList.size());
            }

            @Override
            public void clickRight(View view) {
                Packet packet=new Packet();
                packet.setKey(SocketAgreement.PPT_FINISH_PLAY_PAD_PC_KEY);
                SocketClient.getInstance().sendPacket(packet);
                LruCacheUtils.getInstance().clearCache();
                finish();
            }
        }).build().show();
    }


    /**
     * After a scroll to a target that was past the visible range settles, this finds the target's
     * child and scrolls by its left offset. With mIndex 12 and first visible 10 it uses child 2; a
     * target not among the children is left as is.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < ppt_recyclerview.getChildCount()) {
                    int left = ppt_recyclerview.getChildAt(n).getLeft();
                    ppt_recyclerview.smoothScrollBy(left, 0);
                }
            }
        }
    }
}
