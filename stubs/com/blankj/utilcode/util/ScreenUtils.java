// Small stand-in for utilcode's (com.blankj.utilcode) ScreenUtils, written for this project.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Full display width in pixels, system bars included. */
    public static int getScreenWidth() {
        return getRealSize().x;
    }

    /** Full display height in pixels, system bars included. */
    public static int getScreenHeight() {
        return getRealSize().y;
    }

    private static Point getRealSize() {
        WindowManager manager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
