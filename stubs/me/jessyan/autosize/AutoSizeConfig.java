// Small stand-in for AndroidAutoSize's AutoSizeConfig, written for this project.
package me.jessyan.autosize;

/**
 * Only keeps the adapt listener and the screen size the app reports. This stand-in does no
 * density adaptation (design_width_in_dp is not applied), so the listener is never called.
 */
public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private onAdaptListener mOnAdaptListener;
    private int mScreenWidth;
    private int mScreenHeight;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        mOnAdaptListener = onAdaptListener;
        return this;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }
}
