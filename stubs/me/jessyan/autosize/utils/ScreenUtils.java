// Small stand-in for AndroidAutoSize's utils.ScreenUtils, written for this project.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The full display size in pixels, system bars included: {width, height}. */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // AutoSize's own omits the navigation bar.
        windowManager.getDefaultDisplay().getRealSize(point);
        return new int[]{point.x, point.y};
    }
}
