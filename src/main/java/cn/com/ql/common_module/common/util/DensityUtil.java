/*
 * Converts dp to pixels and reads the screen size in pixels, all from the context's display
 * metrics.
 */
package cn.com.ql.common_module.common.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 3dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度 in px.
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 in px.
     */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
