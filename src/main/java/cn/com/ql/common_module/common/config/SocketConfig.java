/*
 * Holds reassignable static defaults: a screen service port, a server address, and rv_ width,
 * height, fps, bitrate and iframe values.
 */
package cn.com.ql.common_module.common.config;

public class SocketConfig {


    //端口

    public static int Screen_Service_Port = 9004;

    //服务器地址
    public static String ip = "192.168.4.225";


    public static int rv_width = 1280;
    public static int rv_height = 720;
    public static int rv_fps = 12;
    public static int rv_bitrate = 2000000;
    public static int rv_iframe = 2;
}
