/*
 * Defines the integer keys that identify each kind of classroom message, such as heartbeat, login,
 * screen broadcast, questioning, demonstrations, group lessons, file lists and barrage. Keys are
 * grouped by their leading digits, and every value here is distinct, so comparing a key with these
 * constants picks out exactly one meaning.
 */
package com.dratavo.socketmodule.config;

public class RulesConfig {
    /**
     * The only key in the 10xxx range.
     */
    public static final int HEART_BEAT_KEY = 10001;      //开启或者中断心跳

    /**
     * The 40xxx keys cover the session itself: login, its response, class end and report, plus PC
     * offline and online further down.
     */
    public static final int LOGIN_BOX_KEY = 40001;      //登录或者开始上课
    public static final int LOGIN_BOX_RESPOND_KEY = 40002;      //登录或者开始上课返回值
    public static final int OUT_LINE_KEY = 40003;      //老师下课
    public static final int GEN_CLASS_REPORT = 40010;      //生成报告

    /**
     * The 41xxx keys mark the start and end of screen broadcast.
     */
    public static final int SCREEN_BROADCAST_KEY = 41001;      //开始屏幕广播
    public static final int STOP_SCREEN_BROADCAST_KEY = 41002;      //结束屏幕广播
    /**
     * The 42xxx keys cover photo and board questions, answer control and countdown.
     */
    public static final int SCREENSHOT_QUESTION_KEY = 42001;      //拍照提问
    public static final int SCREENSHOT_QUESTIONS_COMPLETE_KEY = 42002;      //拍照提问完成
    public static final int CARD_QUESTIONS_KEY = 42003;      //板书提问
    public static final int CARD_QUESTIONS_COMPLETE_KEY = 42004;      //板书提问完成
    public static final int STOP_ANSWER_KEY = 42007;      //结束抢答
    public static final int CANCEL_ANSWER_KEY = 42008;      //取消抢答
    public static final int COUNT_DOWN_KEY = 42009;      //倒计时抢答
    public static final int SYC_COUNT_TIME = 42011;      //老师同步倒计时的时间
    /**
     * Declared after SYC_COUNT_TIME but numbered 42010, one below it; declaration order carries no
     * meaning.
     */
    public static final int ALL_ANSWER_KEY = 42010;

    /**
     * The 43xxx keys cover the start, stop and refusal of a student demonstration, the student's
     * own stop, and a room info change.
     */
    public static final int STUDENT_DEMONSTRATION_KEY = 43001;      //学生演示开始
    public static final int STOP_STUDENT_DEMONSTRATION_KEY = 43002;      //结束学生演示
    public static final int REFUSE_STUDENT_DEMONSTRATION_KEY = 43003;      //拒绝学生展示

    public static final int STUDENT_STOP_DEMONSTRATION_KEY = 43004;      //学生通知老师结束连麦
    public static final int MODIFYINFO = 43005;      //教室修改信息
    /**
     * The 46xxx keys follow the group lesson flow, from start through themes and countdown to
     * screen service.
     */
    public static final int GROUP_INSTRUCTION_START = 46001;      //开始小组上课
    public static final int GROUP_INSTRUCTION_SELECT = 46002;      //进入小组上课界面
    public static final int GROUP_INSTRUCTION_END = 46003;      //小组上课结束
    public static final int GROUP_START_TEACHING = 46004;      //开始上课
    public static final int GROUP_DISCUSSION_THEME = 46005;      //讨论主题开始
    public static final int GROUP_COUNT_DOWN = 46006;      //开始倒计时
    public static final int GROUP_CLOSE_THEME = 46007;      //结束讨论
    public static final int GROUP_SEND_THEME = 46008;      //发送讨论主题按钮
    public static final int GROUP_GET_THEME = 46009;      //获取主题
    public static final int GROUP_STOP_COUNT_DOWN = 46010;      //停止倒计时
    public static final int GROUP_SCREEN_SERVICE_OPEN = 46011;      //开启屏幕服务
    public static final int GROUP_SCREEN_SERVICE_CLOSE = 46013;      //关闭屏幕服务
    public static final int GROUP_CLOSE_PC_BACK = 46014;      //上课pc关闭后台
    public static final int GROUP_STOP_SCREEN_SERVICE = 46015;      //停止屏幕服务

    /**
     * The 49xxx keys start, send and stop barrage.
     */
    public static final int STARTBARRAGE = 49001;        //开启弹幕
    public static final int SENDBARRAGE = 49002;         //发送弹幕
    public static final int STOPBARRAGE = 49003;         //停止弹幕

    /**
     * The 48xxx keys carry a student's shown file list and its recall.
     */
    public static final int SEND_FILE_LIST = 48001;      //学生展示的文件
    public static final int RECALL_FILE_LIST = 48002;      //学生展示的文件撤回

    /**
     * The 44xxx keys run through race answering from 44001 to 44005, then random pick from 44006.
     */
    public static final int READY_RACE_ANSWER_KEY = 44001;//准备抢答
    public static final int BEGIN_RACE_ANSWER_KEY = 44002;//开始抢答
    public static final int RACE_ANSWER_KEY = 44003;//抢答
    public static final int SUCCESS_USER_INFORMATION_KEY = 44004;//成功学生抢答信息
    public static final int EXIT_RACE_ANSWER_KEY = 44005;//退出抢答

    public static final int RANDOM_PICK_RESULT = 44006;     //随机点名结果
    public static final int RANDOM_PICK_QUIT = 44007;     //退出了随机点名

    /**
     * These two sit in the 40xxx session range even though they are declared last.
     */
    public static final int PC_LEAVE_LINE = 40008;        //pc离线
    public static final int PC_INCLASS = 40009;          //pc在线
}
