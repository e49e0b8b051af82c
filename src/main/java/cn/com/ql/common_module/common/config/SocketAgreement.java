package cn.com.ql.common_module.common.config;

/**
 * Message type codes shared by the teacher Pad, the PC, the box and the server. A handler tells
 * messages apart by these integers alone, so every sender and receiver must use the same numbers.
 * Changing a value breaks talking to any peer that still uses the old one. Codes are grouped by
 * feature: 2xxxx for Pad and PC control, 4xxxx for box and class state. Within a feature, a
 * Pad-to-PC request and its PC-to-Pad reply usually take consecutive numbers, for example 21003
 * and 21004 for the PPT pen color. A few groups break that numbering pattern: the student demo
 * codes sit at 43xxx, next to a question code at 23401. A new code needs an unused number checked
 * against every group, not only its own. No check stops two constants from sharing a value. A
 * duplicate makes a switch over these codes unable to tell the two messages apart. A switch that
 * lists both as separate case labels fails to compile.
 */
public class SocketAgreement {
    //第一代 TCP,职务 心跳检测
    public static final int HEARTBEAT = 10000;
    //登录 发送给Pad的继续授课
    public static final int LOGIN_PC_KEY = 20001;
    //登录 发送给盒子的继续授课
    public static final int LOGIN_BOX_KEY = 40001;
    //收到发送给PC的继续授课非本班通知
    public static final int PC_NOT_IN_CLASS = 40002;
    //收到另一台老师上线或下线
    public static final int ANOTHER_TEACHER_UNLINE = 40003;
    //下线
    public static final int OUT_LINE_KEY = 20002;
    //扫码登陆
    public static final int SCAN_CODE_LOGIN_KEY = 20003;
    //PC下线 放入班级
    public static final int PC_LEAVE_LINE = 40008;
    //PC 在课堂中
    public static final int PC_INCLASS = 40009;
    //PC 课堂总结
    public static final int GEN_CLASS_REPORT = 40010;



    ////PPT控制页面 （第一页默认跳转到下一个页面为第二页，其他页面为上下页到对方的位置）
    //翻页
    public static final int PPT_TURN_PAGE_PAD_PCKEY = 21001;
    //翻页
    public static final int PPT_TURN_PAGE_PC_PAD_KEY = 21002;
    //画笔 颜色 包含画笔
    public static final int PPT_PAINT_COLOR_PAD_PC_KEY = 21003;
    //画笔 颜色 PC反馈给Pad
    public static final int PPT_PAINT_COLOR_PC_PAD_KEY = 21004;
    //画笔 轨迹 包含画笔
    public static final int PPT_PAINT_TRACK_PAD_PC_KEY = 21005;
    //画笔 轨迹 PC反馈给Pad
    public static final int PPT_PAINT_TRACK_PC_PAD_KEY = 21006;
    //画笔 清屏 包含画笔
    public static final int PPT_PAINT_CLEAR_PAD_PC_KEY = 21007;
    //画笔 清屏 PC反馈给Pad
    public static final int PPT_PAINT_CLEAR_PC_PAD_KEY = 21008;
    //画笔 上一步／下一步（撤销、恢复） 包含画笔
    public static final int PPT_NEXT_STEP_PAD_PC_KEY = 21009;
    /**
     * This shares the value 21009 with PPT_NEXT_STEP_PAD_PC_KEY, so a receiver sees undo and redo
     * as the same code. Any difference between the two has to come from the message body. A switch
     * cannot list both constants as separate cases.
     */
    public static final int PPT_LAST_STEP_PAD_PC_KEY = 21009;
    //关闭PPT放映（播放、关闭） 包含画笔
    public static final int PPT_FINISH_PLAY_PAD_PC_KEY = 21010;
    //关闭PPT放映（播放、关闭） PC反馈给Pad
    public static final int PPT_FINISH_PLAY_PC_PAD_KEY = 21011;
    //PPT手势控制转盘
    public static final int PPT_PAINT_TUEN_PPT_PAD_PC_KEY = 21012;
    //PPT打开预览图片
    public static final int PPT_OPRN_PREVIEW_PIC_PAD_PC_KEY = 21013;
    //PPT播放 包含画笔
    public static final int PPT_PLAY_PAD_PC_KEY = 21014;
    //PPT关屏通知 pc pad
    public static final int PPT_OPEN_NOTICE_PC_PAD_KEY = 21015;
    //PPT解除关屏通知 pc pad
    public static final int PPT_CLOSE_NOTICE_PC_PAD_KEY = 21016;
    //当前状态
    public static final int PPT_CURRENT_STATE_PAD_PC_KEY = 21017;
    //获取PC桌面Usb状态
    public static final int PPT_GET_DESKTOP_USB_LIST_PAD_PC_KEY = 21018;
    //最后一页
    public static final int PPT_LAST_PAGE_KEY = 21019;
    //画笔控制方向轨迹
    public static final int PPT_PAINT_KEY = 21020;




    ///第三代 TCP 白板 （Pad无权限操作）
    //开启白板 包含白板
    public static final int OPEN_WHITE_BOARD_PAD_PC_KEY = 21101;
    //切换白板
    public static final int PPT_SWITCH_WHITE_BOARD_PAD_PC_KEY = 21102;
    //白板新建一页 包含白板
    public static final int WHITE_BOARD_ADD_ONE_PAGE_PAD_PC_KEY = 21103;
    //白板新建一页 PC反馈给Pad
    public static final int WHITE_BOARD_ADD_ONE_PAGE_PC_PAD_KEY = 21104;
    //白板画笔 包含白板
    public static final int WHITE_BOARD_PAINT_PAD_PC_KEY = 21105;
    //白板画笔 PC反馈给Pad
    public static final int WHITE_BOARD_PAINT_PC_PAD_KEY = 21106;
    //白板画笔上一步／下一步（撤销、恢复） 包含白板
    public static final int WHITE_BOARD_UNDO_PAD_PC_KEY = 21107;
    //白板画笔上一步／下一步（撤销、恢复） PC反馈给Pad
    public static final int WHITE_BOARD_UNDO_PC_PAD_KEY = 21108;
    //白板翻到页数 包含白板
    public static final int WHITE_BOARD_PAGE_TURN_PAD_PC_KEY = 21109;
    //白板翻到页数 PC反馈给Pad
    public static final int WHITE_BOARD_PAGE_TURN_PC_PAD_KEY = 21110;
    //画笔换颜色 包含白板
    public static final int PAINT_COLOR_WHITE_BOARD_PAD_PC_KEY = 21111;
    //画笔换颜色 PC反馈给Pad
    public static final int PAINT_COLOR_WHITE_BOARD_PC_PAD_KEY = 21112;
    //退出白板 包含白板
    public static final int WHITE_BOARD_EXIT_PAD_PC_KEY = 21113;
    //退出白板 PC反馈给Pad
    public static final int WHITE_BOARD_EXIT_PC_PAD_KEY = 21114;
    //恢复 包含白板
    public static final int WHITE_BOARD_REDO_PAD_PC_KEY = 21115;
    //恢复 PC反馈给Pad
    public static final int WHITE_BOARD_REDO_PC_PAD_KEY = 21116;
    //清空 包含白板
    public static final int WHITE_BOARD_CLEAN_PAD_PC_KEY = 21117;
    //清空 PC反馈给Pad
    public static final int WHITE_BOARD_CLEAN_PC_PAD_KEY = 21118;




    //第四代 TCP 桌面 （Pad无权限操作）
    //桌面同步 包含桌面控制
    public static final int DESKTOP_SYNCHRONIZATION_PAD_PC_KEY = 24001;
    //点击 包含鼠标轨迹
    public static final int DESKTOP_CLICK__PAD_PC_KEY = 24002;




    //第五代 TCP 视频 （Pad无权限操作）
    //开始 包含视频控制
    public static final int START_VIDEO_PAD_PC_KEY = 25001;
    //停止 包含视频控制
    public static final int FINISH_VIDEO_PAD_PC_KEY = 25002;




    //移动互联
    //移动表示鼠标
    public static final int MOVE_PAD_PC_KEY = 22001;




    //第二代 TCP 图片板  pad的下载命令
    //下载图片（不需要发送给PC）
    public static final int DOWNLOAD_PIC_PAD_PC_KEY = 26001;
    //图片编辑(编辑 包含图片编辑)
    public static final int PIC_EDIT_PAD_PC_KEY = 26002;
    //图片编辑(编辑 包含图片编辑)
    public static final int PIC_EDIT_PC_PAD_KEY = 26003;
    //退出图片编辑
    public static final int EXIT_PIC_EDIT_PAD_PC_KEY = 26004;
    //退出图片编辑
    public static final int EXIT_PIC_EDIT_PC_PAD_KEY = 26005;
    //图片旋转 包含图片编辑
    public static final int PIC_ROTATE_PAD_PC_KEY = 26006;
    //图片旋转
    public static final int PIC_ROTATE_PC_PAD_KEY = 26007;
    //图片翻页 包含图片编辑
    public static final int PIC_TURN_PAGE_PAD_PC_KEY = 26008;
    //图片翻页
    public static final int PIC_TURN_PAGE_PC_PAD_KEY = 26009;
    //画笔颜色变换 包含图片编辑
    public static final int PIC_PAINT_COLOR_PAD_PC_KEY = 26010;
    //画笔颜色变换
    public static final int PIC_PAINT_COLOR_PC_PAD_KEY = 26011;
    //画笔停止绘画、撤销 包含图片编辑
    public static final int PIC_UNDO_PAD_PC_KEY = 26012;
    //画笔停止绘画、撤销
    public static final int PIC_UNDO_PC_PAD_KEY = 26013;
    //跟随轨迹 包含图片编辑
    public static final int PIC_PAINT_TRACK_PAD_PC_KEY = 26014;
    //跟随轨迹
    public static final int PIC_PAINT_TRACK_PC_PAD_KEY = 26015;
    //退出 包含图片编辑
    public static final int PIC_EXIT_PAD_PC_KEY = 26016;
     //退出
    public static final int PIC_EXIT_PC_PAD_KEY = 26017;
    //拖动缩放 包含图片编辑
    public static final int PIC_SCALE_PAD_PC_KEY = 26018;
    //拖动缩放
    public static final int PIC_SCALE_PC_PAD_KEY = 26019;
    //移动缩放 包含图片编辑
    public static final int PIC_MOVE_SCALE_PAD_PC_KEY = 26020;
    //移动缩放
    public static final int PIC_MOVE_SCALE_PC_PAD_KEY = 26021;
    //撤回/恢复 包含图片编辑
    public static final int PIC_PAINT_REDO_PAD_PC_KEY = 26022;
    //撤销/恢复
    public static final int PIC_PAINT_REDO_PC_PAD_KEY = 26023;
    //清屏 包含图片编辑
    public static final int PIC_PAINT_CLEAN_PAD_PC_KEY = 26024;
    //清屏
    public static final int PIC_PAINT_CLEAN_PC_PAD_KEY = 26025;
    //文件发送
    public static final int FILE_SEND_PAD_PC_KEY = 26040;
    //文件撤回
    public static final int FILE_RECALL_PAD_PC_KEY = 26041;




    //第六代 TCP 视频 pad的下载命令 （Pad无权限操作）
    //文件下载
    public static final int DOWNLOAD_VIDEO_PAD_PC_KEY = 26101;
    //视频播放 包含文件下载
    public static final int VIDEO_PLAY_PAD_PC_KEY = 26102;
    //视频播放
    public static final int VIDEO_PLAY_PC_PAD_KEY = 26103;
    //视频停止 包含文件下载
    public static final int VIDEO_STOP_PAD_PC_KEY = 26104;
    //视频停止
    public static final int VIDEO_STOP_PC_PAD_KEY = 26105;
    //视频倍数 包含文件下载
    public static final int VIDEO_SPEED_PAD_PC_KEY = 26106;
    //视频快进/慢进 包含文件下载
    public static final int VIDEO_BACKWARD_PAD_PC_KEY = 26107;
    //视频返回
    public static final int VIDEO_BACK_PAD_PC_KEY = 26108;
    //视频返回
    public static final int VIDEO_BACK_PC_PAD_KEY = 26109;
    //视频播放结束 盒子控制 PC反馈给Pad（Pad无权限操作）
    public static final int VIDEO_FINISH_PAD_PC_KEY = 26110;




    //第七代 TCP 竞赛模块 （Pad无权限操作）
    //切换教学模式，课程简报，作业结果等
    public static final int SWITCH_TEACH_MODE_PC_PAD_KEY = 28001;








    //第八代 TCP 学生竞赛(有权限操作)
    //开始
    public static final int GROUP_START_PC_PAD_KEY = 27001;
    //退出
    public static final int GROUP_STOP_PC_PAD_KEY = 27002;
    //开始/退出 - PAD返回PC
    public static final int GROUP_STATE_PAD_PC_KEY = 27003;
    //开始/退出 - PC返回PAD
    public static final int GROUP_STATE_PC_PAD_KEY = 27004;
    //切换屏幕 -
    public static final int GROUP_PAD_SWICH_SCREEN_PAD_PC_KEY = 27005;
    //切换屏幕 -
    public static final int GROUP_PAD_SWICH_SCREEN_PC_PAD_KEY = 27006;
    //切换屏幕 -
    public static final int GROUP_PC_SWICH_SCREEN_PC_PAD_KEY = 27007;
    //预览屏幕
    public static final int GROUP_PAD_PREVIEW_PAD_PC_KEY = 27008;
    //预览屏幕
    public static final int GROUP_PAD_PREVIEW_PC_PAD_KEY = 27009;
    //开始倒计时
    public static final int GROUP_START_COUNTDOWN_PC_PAD_KEY = 27010;
    //结束倒计时
    public static final int GROUP_STOP_COUNTDOWN_PC_PAD_KEY = 27011;

    //按钮组状态 - PC_返回PAD
    public static final int GROUP_PC_BUTTON_STATE_PC_PAD_KEY = 27012;

    //学生桌面控制协议
    //开启服务
    public static final int GROUP_SCREEN_SERVICE_OPEN = 46011;
    //关闭服务
    public static final int GROUP_SCREEN_SERVICE_CLOSE = 46013;




    //TCP 学生演示与提问
    //学生停止演示
    public static final int STUDENT_STOP_DEMONSTRATION_KEY = 43004;
    //盒子准备好
    public static final int DEMO_RTSP_PREPARED = 43006;
    //收到学生问题
    public static final int RECIEVE_STUDENT_QUESTION = 23401;





    //第九代 TCP 弹幕(客户端发送数据)
    //弹幕状态（客户端发送）
    public static final int BARRAGE_SEND_STATE = 23301;
    //弹幕状态（客户端/服务器交互）
    public static final int BARRAGE_GET_STATE = 23302;
    //弹幕开
    public static final int BARRAGE_OPEN = 23303;
    //弹幕关
    public static final int BARRAGE_CLOSE = 23304;

    //弹幕接收
    public static final int BARRAFE_RECIEVE_MSG = 23305;






    //第十代 TCP 锁屏(按任意键基本锁屏（无权限）)
    //锁屏
    public static final int LOCK_SCREEN_PAD_PC_KEY = 23001;
    //请求是否锁屏
    public static final int GET_LOCK_SCREEN_STATE_PC_PAD_KEY = 23002;


}
