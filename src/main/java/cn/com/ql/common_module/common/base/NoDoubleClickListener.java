package cn.com.ql.common_module.common.base;

import android.view.View;

/**
 * 防重复点击: a click reaches onNoDoubleClick only when at least MIN_CLICK_DELAY_TIME ms have
 * passed since the last click that got through this listener.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 lets the first click through. The time is kept per instance, so one listener
     * shared by several views throttles them together.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Blocked clicks do not move lastClickTime. With clicks at 0, 600 and 1100 ms, the first
        // and third pass.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
