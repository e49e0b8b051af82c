package cn.com.ql.common_module.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: swiping can be switched off (while drawing on a page), and the
 * "pointerIndex out of range" error that multi-touch zooming in a page can raise inside ViewPager
 * is swallowed.
 */
public class ViewPagerFixed extends ViewPager {

    private boolean slidEnabled = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerSlidEnabled(boolean enabled) {
        slidEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, touches reach the page (such as a drawing view), and the pager neither
        // intercepts nor turns.
        if (!slidEnabled) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidEnabled) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
