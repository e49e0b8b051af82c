package com.dratavo.qlcast.config;

/**
 * 屏幕采集配置类
 */
public class ScreenCastConfig {

    /**
     *视频的宽
     */
    public static final int SCREEN_SIZE_WIDTH = 1152;
    /***
     * 视频的高
     */

    public static final int SCREEN_SIZE_HEIGHT = 720;

    /**
     * 视频编码码流
     */
    public static final int SCREEN_FRAME_BIT = 2 * 1024 * 1024;
    /**
     * 视频编码帧率
     */
    public static final int SCREEN_FRAME_PER_SECOND = 30;
    /***
     * GOP
     */
    public static final int SCREEN_I_FRAME_INTERVAL = 1;
}
