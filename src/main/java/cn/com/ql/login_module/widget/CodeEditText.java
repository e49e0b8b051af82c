/*
 * Draws an EditText as a row of mFigures boxes. The box at the next input position gets a
 * background highlight, each typed character is centred in its box, filled boxes get a coloured
 * bottom line, and a blinking cursor is drawn in the foreground. The view watches its own text to
 * keep mCurrentPosition equal to the text length, cut off text beyond mFigures, and tell the
 * listener about each change and about completion. A Timer flips the cursor flag every 500 ms and
 * messages a Handler that redraws. The setters restyle the boxes and request a redraw, plus a new
 * layout when sizes change.
 */
package cn.com.ql.login_module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.com.ql.login_module.R;

import java.util.Timer;
import java.util.TimerTask;

public class CodeEditText extends AppCompatEditText implements VerificationAction, TextWatcher {

    private Paint mNormalBackgroundPaint;
    private Paint mSelectedBackgroundPaint;
    private int mFigures; //密码位数
    private int mVerCodeMargin; //验证码间隔
    private int mBottomSelectedColor; //底部线段颜色
    private int mBottomNormalColor; //底部线段颜色
    private float mBottomLineHeight; //底线高度
    private int mSelectedBackgroundColor; //选中背景颜色
    private final String defaultCursorColorStr = "#38c3a1"; //默认光标颜色
    private int mCursorColor; //自定义光标颜色
    private int mCursorWidth; //自定义光标宽度
    private final int defaultCursorWidth = 6; //默认自定义光标宽度
    private int mCurrentPosition = 0; //当前的光标位置
    /**
     * Set in onMeasure from the width, margin and count; the drawing code uses it after padding is
     * taken off.
     */
    private int mEachRectLength = 0; //每个小方块的宽高
    /**
     * Computed in onDraw and reused by the cursor drawing and by the Handler, which waits until it
     * is non-zero.
     */
    private int singleWidth = 0; //单个矩形宽度
    private int singleHeight = 0; //单个矩形高度
    private Timer timer;
    /**
     * Written by the timer thread and read on the drawing thread.
     */
    private boolean isCursorVisiable = false; //光标是否可见
    private Paint mBottomSelectedPaint;
    private Paint mBottomNormalPaint;
    private OnVerificationCodeChangedListener onCodeChangedListener;
    private Paint mCursorPaint;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before initPaint, which copies these colours and widths into the paints.
        initAttrs(attrs);

        //背景设为透明
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        initPaint(context);
        setFocusableInTouchMode(true); //获取键盘输入
        // The view is its own TextWatcher; this drives the position, truncation and listener calls
        // below.
        super.addTextChangedListener(this);
        // The blink timer starts at construction; it stops when the view leaves its window and
        // starts again when it comes back.
        startTwink();
    }

    //初始化画笔
    private void initPaint(Context context) {
        mSelectedBackgroundPaint = new Paint();
        mSelectedBackgroundPaint.setColor(mSelectedBackgroundColor);

        mNormalBackgroundPaint = new Paint();
        mNormalBackgroundPaint.setColor(getColor(android.R.color.transparent));

        mBottomSelectedPaint = new Paint();
        mBottomNormalPaint = new Paint();

        mCursorPaint = new Paint();
        mCursorPaint.setStrokeWidth(mCursorWidth);

        mBottomSelectedPaint.setColor(mBottomSelectedColor);
        mBottomNormalPaint.setColor(mBottomNormalColor);
        mCursorPaint.setColor(mCursorColor);

        mBottomSelectedPaint.setStrokeWidth(mBottomLineHeight);
        mBottomNormalPaint.setStrokeWidth(mBottomLineHeight);
    }

    private void initAttrs(AttributeSet attrs) {
        //获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CodeEditText);
        // Four boxes unless the layout sets figures.
        mFigures = typedArray.getInteger(R.styleable.CodeEditText_figures, 4); //默认4个格子
        mVerCodeMargin = (int) typedArray.getDimension(R.styleable.CodeEditText_verCodeMargin, 0);

        //默认底部线段选中颜色为输入文字颜色
        mBottomSelectedColor = typedArray.getColor(R.styleable.CodeEditText_bottomLineSelectedColor, getCurrentTextColor());
        //默认底部线段未选中颜色为darker_gray
        mBottomNormalColor = typedArray.getColor(R.styleable.CodeEditText_bottomLineNormalColor, getColor(android.R.color.darker_gray));
        mBottomLineHeight = typedArray.getDimension(R.styleable.CodeEditText_bottomLineHeight, dp2px(5));

        //选中色块背景颜色
        mSelectedBackgroundColor = typedArray.getColor(R.styleable.CodeEditText_selectedBackgroundColor, getColor(android.R.color.darker_gray));
        //自定义光标颜色
        mCursorColor = typedArray.getColor(R.styleable.CodeEditText_customCursorColor, Color.parseColor(defaultCursorColorStr));
        //自定义光标宽度
        mCursorWidth = (int) typedArray.getDimension(R.styleable.CodeEditText_customCursorWidth, defaultCursorWidth);
        typedArray.recycle();

        //强制设置布局为LTR文本方向
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the view takes the full screen width.
            width = getScreenWidth(getContext()); //如果没有设置大小，就设置为全屏宽，避免warp_content
        }

        //计算每个小矩形的宽度和高度
        mEachRectLength = (width - ((mFigures - 1) * mVerCodeMargin)) / mFigures;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height, the boxes come out square.
            height = mEachRectLength;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //弹出键盘
                requestFocus();
                // Moving the selection to the end means new input always fills the next empty box.
                setSelection(getText().length());
                showKeyBoard(getContext());
                // Returning false on ACTION_DOWN means the rest of the gesture is not delivered to
                // this view, so the default text touch handling is skipped.
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCurrentPosition = getText().length();

        //-----1、画选中的背景色块------
        singleWidth = mEachRectLength - getPaddingLeft() - getPaddingRight();
        singleHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < mFigures; i++) {
            canvas.save();
            // Example: box width 235 and margin 20 put box 2 at x = 510.
            int startX = i * (singleWidth) + (mVerCodeMargin * i);
            float endX = startX + singleWidth;//单个矩形的终点Xk
            // Only the box at index equal to the text length is highlighted; a full code
            // highlights none.
            if (i == mCurrentPosition) { //当前待输入的格子
                canvas.drawRect(startX, 0, endX, singleHeight, mSelectedBackgroundPaint);
            } else {
                canvas.drawRect(startX, 0, endX, singleHeight, mNormalBackgroundPaint);
            }
            canvas.restore();
        }

        //-----2、绘制文字---
        String text = getText().toString();
        for (int i = 0; i < text.length(); i++) {
            canvas.save();
            // Centre of box i, used with CENTER text alignment.
            float x = i * (singleWidth) + (mVerCodeMargin * i) + (singleWidth / 2); //x坐标
            TextPaint paint = getPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            //基线中间点的y轴计算公式：（measuredHeight-fontMetrics.bottom+fontMetrics.top)/2 - fontMetrics.top
            // 其中fontMetrics.bottom和fontMetrics.top由基线决定的
            float y = (singleHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top; //y坐标
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
            canvas.restore();
        }

        //----3、绘制底部线条-----
        for (int i = 0; i < mFigures; i++) {
            canvas.save();
            // The line is centred half its stroke above the box bottom, so the thick stroke ends
            // at the box edge.
            float y = (singleHeight - mBottomLineHeight / 2);
            int startX = i * (singleWidth) + (mVerCodeMargin * i);
            float endX = startX + singleWidth;//单个矩形的终点Xk
            // Boxes that already hold a character get the selected line colour.
            if (i < mCurrentPosition) {
                canvas.drawLine(startX, y, endX, y, mBottomSelectedPaint);
            } else {
                canvas.drawLine(startX, y, endX, y, mBottomNormalPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        //-----4.绘制光标-----
        if (isCursorVisiable) {
            // The cursor sits at the left edge of the current box, shifted by half its stroke so
            // it stays inside, and runs from 20% to 85% of the box height. When the code is full
            // it falls just past the last box.
            canvas.drawLine(//startX,startY,stopX,stopY
                    singleWidth * mCurrentPosition + mCurrentPosition * (mVerCodeMargin) + mCursorWidth * 0.5f, singleHeight * (0.2f),
                    singleWidth * mCurrentPosition + mCurrentPosition * (mVerCodeMargin) + mCursorWidth * 0.5f, singleHeight * (0.85f), mCursorPaint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        mCurrentPosition = getText().length();
        postInvalidate();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        mCurrentPosition = getText().length();
        postInvalidate();
        if (onCodeChangedListener != null) {
            onCodeChangedListener.onVerCodeChanged(getText(), i, i1, i2);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        mCurrentPosition = getText().length();
        postInvalidate();
        // Exactly full: the listener is told the code is complete.
        if (getText().length() == mFigures) {
            if (onCodeChangedListener != null) {
                onCodeChangedListener.onInputCompleted(getText());
            }
        } else if (getText().length() > mFigures) {
            // Deleting here fires the watcher again; the nested call sees length equal to mFigures
            // and reports completion. Example: pasting "123456" into four boxes leaves "1234" and
            // one completion call.
            getText().delete(mFigures, getText().length());
        }
    }

    @Override
    public void setFigures(int figures) {
        // The box size depends on the count, so the view is measured again.
        mFigures = figures;
        requestLayout();
        postInvalidate();
    }

    @Override
    public void setVerCodeMargin(int verCodeMargin) {
        // The margin changes the box size, so a new measure is requested as well as a redraw.
        mVerCodeMargin = verCodeMargin;
        requestLayout();
        postInvalidate();
    }

    @Override
    public void setBottomSelectedColor(@ColorRes int color) {
        // Takes a colour resource id and resolves it to a colour, like the other colour setters.
        mBottomSelectedColor = getColor(color);
        mBottomSelectedPaint.setColor(mBottomSelectedColor);
        postInvalidate();
    }

    @Override
    public void setBottomNormalColor(@ColorRes int color) {
        mBottomNormalColor = getColor(color);
        mBottomNormalPaint.setColor(mBottomNormalColor);
        postInvalidate();
    }

    @Override
    public void setSelectedBackgroundColor(@ColorRes int color) {
        mSelectedBackgroundColor = getColor(color);
        mSelectedBackgroundPaint.setColor(mSelectedBackgroundColor);
        postInvalidate();
    }

    /**
     * @param height 线宽，单位像素
     */
    @Override
    public void setBottomLineHeight(int height) {
        mBottomLineHeight = height;
        mBottomSelectedPaint.setStrokeWidth(mBottomLineHeight);
        mBottomNormalPaint.setStrokeWidth(mBottomLineHeight);
        postInvalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onCodeChangedListener) {
        this.onCodeChangedListener = onCodeChangedListener;
    }

    private int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the display density, cutting off the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕宽度
     */
    static int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public void showKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the soft keyboard even when the system would not show it on its
        // own.
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The timer runs on its own thread, so it sends a message and this Handler does the redraw on
     * the thread whose Looper it was created on; redraws wait until onDraw has set the box size.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (singleWidth != 0) {
                CodeEditText.this.invalidate();

            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTwink();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // timer is non-null here because the constructor always starts it.
        timer.cancel();
    }

    //光标闪烁
    public void startTwink() {
        // The old timer is cancelled first, or two timers would flip the same flag and the blink
        // would break up.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                isCursorVisiable = !isCursorVisiable;
                handler.sendMessage(message);
            }
        }, 0, 500);

    }
}
