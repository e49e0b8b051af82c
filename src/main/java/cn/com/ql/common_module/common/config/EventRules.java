/*
 * Holds the string keys that name app-wide events. OldJsonCallBack, for example, wraps
 * tokenOutDate with EventFactory.produce and posts it on EventBus. The keys use two prefixes,
 * "cn.com.ava.ebook." and "cn.com.qljy.ebookCollegeAssistant.", and a constant's prefix does not
 * follow its topic. Most keys are final, but refreshReportFinish, genClassReport, skipToReport,
 * interruptUpload and anther_teacher_inline are plain static fields that can be reassigned at
 * runtime.
 */
package cn.com.ql.common_module.common.config;

public class EventRules {

    /**
     * This socket key uses the "ava" prefix while the three that follow use "qljy"; compare the
     * full text, not the topic, when matching.
     */
    public static final String socketConnectionWait = "cn.com.ava.ebook.socketConnectionWait";//连接socket的等待页面

    public static final String socketConnectionSuccess = "cn.com.qljy.ebookCollegeAssistant.socketConnectionSuccess";//socket连接成功

    public static final String socketConnectionFail = "cn.com.qljy.ebookCollegeAssistant.socketConnectionFail";//socket连接失败

    public static final String socketConnectionNetErr = "cn.com.qljy.ebookCollegeAssistant.socketConnectionNetErr";//socket连接失败网络异常

    /**
     * Its comment names two steps, close then reconnect, but a single key carries both.
     */
    public static final String closeAndReconnect = "cn.com.ava.ebook.closeandReconnect";//断掉socket，重连socket

    public static final String weChatLoginIn = "cn.com.ava.ebook.wechatLogin";//微信登录

    public static final String saveIconSuccess = "cn.com.ava.ebook.wechatLogin.saveIconSuccess";//保存头像成功

    public static final String refreshPersonalUI = "cn.com.ava.ebook.wechatLogin.refreshPersonalUI";//刷新个人中心页面

    public static final String connectSocketByCode = "cn.com.ava.ebook.wechatLogin.connectSocketByCode";//通过编码链接socket

    public static final String studentSignedByBox = "cn.com.ava.ebook.wechatLogin.studentSignedByBox";//学生签到

    /**
     * Not final, so assigning it elsewhere changes the key for every sender and receiver that
     * reads the field afterwards.
     */
    public static String refreshReportFinish = "cn.com.ava.ebook.refreshReportFinish"; //刷新接收下来的报告页面

    public static String genClassReport = "cn.com.ava.ebook.genClassReport";//生成报告

    public static String skipToReport = "cn.com.ava.ebook.file.skipToReport";//跳转报告页面

    public static String interruptUpload = "cn.com.ava.ebook.interruptUpload";//中断上传

    /**
     * Posted by OldJsonCallBack.convertResponse when the server returns status 2.
     */
    public static final String tokenOutDate = "cn.com.ava.ebook.tokenoutdate";//token过期

    public static final String raceQuestionStart = "cn.com.ava.ebook.racequestionstart";///抢答开始

    public static final String raceQuestionClose = "cn.com.ava.ebook.racequestionclose";//关闭抢答

    public static final String raceQuestionSuccess = "cn.com.ava.ebook.racequestionsuccess";//抢答成功

    public static final String refreshQuestionList = "cn.com.ava.ebook.refreshquestionlist";//刷新课堂提问

    public static final String sendFileList = "cn.com.ava.ebook.sendfilelist";//发送文件列表

    public static final String recallFileList = "cn.com.ava.ebook.recallfilelist";//撤回文件列表

    public static final String refreshFileByReceive = "cn.com.ava.ebook.refreshFileByReceive";//接收文件后刷新数据

    public static final String cancelAnswerQuestion = "cn.com.ava.ebook.cancelanswerquestion";//取消抢答

    public static final String stopAnswerQuestion = "cn.com.ava.ebook.stopanswerquestion";//下达后不允许抢答

    public static final String completeAnswer = "cn.com.ava.ebook.completeanswer";//完成抢答

    public static final String updateCountType = "cn.com.ava.ebook.updatecounttype";//修改科目后更新页面

    public static final String randomPickResult = "cn.com.ava.ebook.randompickresult";//随机抽取后显示结果

    public static final String skipToFile = "cn.com.ava.ebook.file.skipToFilePage";//跳转到文件界面

    public static final String randomPickClose = "cn.com.ava.ebook.randompickclose";//随机抽取被关闭

    public static final String offLine = "cn.com.ava.ebook.offline";//离线模式

    /**
     * The group-discussion keys mix prefixes: groupStartResponse and groupEndResponse use "qljy",
     * and the theme, countdown and instruction keys use "ava".
     */
    public static final String groupStartResponse = "cn.com.qljy.ebookCollegeAssistant.groupStartResponse";//小组讨论实时通讯

    public static final String groupEndResponse = "cn.com.qljy.ebookCollegeAssistant.groupEndResponse";//小组讨论结束实时通讯

    public static final String groupGetTheme = "cn.com.ava.ebook.groupgettheme";//获取小组讨论主题

    public static final String groupDiscussionTheme = "cn.com.ava.ebook.groupdiscussiontheme";//小组讨论主题

    public static final String groupDiscussionStart = "cn.com.ava.ebook.groupdiscussionStart";//小组讨论开始讨论

    public static final String groupInstructionStart = "cn.com.ava.ebook.groupinstructionstart";//小组讨论作答说明

    public static final String groupInstructionEnd = "cn.com.ava.ebook.groupinstructionend";//小组讨论作答说明结束

    public static final String groupCountDown = "cn.com.ava.ebook.groupcountdown";//小组讨论倒计时

    public static final String groupStopCountDown = "cn.com.ava.ebook.groupstopcountdown";//小组讨论停止倒计时

    public static final String groupStopScreenService = "cn.com.ava.ebook.groupStopScreenService";//关闭截屏

    public static final String groupCloseTheme = "cn.com.ava.ebook.groupclosetheme";//小组讨论关闭主题

    /**
     * Same comment as pcLeaveClass, but a different string, so the two are separate events and
     * posting one does not deliver the other.
     */
    public static final String socketPCNotInClass = "cn.com.qljy.ebookCollegeAssistant.socketPCNotInClass";//pc离开课堂

    /**
     * Pairs with socketPCInClass in meaning but has different text, so each is its own key.
     */
    public static final String pcInClass = "cn.com.ava.ebook.pcinclass";//pc进入课堂

    public static final String pcLeaveClass = "cn.com.ava.ebook.pcleaveclass";//pc离开课堂

    /**
     * The "qljy" counterpart of pcInClass; a listener needs to name whichever one it expects.
     */
    public static final String socketPCInClass = "cn.com.qljy.ebookCollegeAssistant.socketPCInClass";//pc进入课堂

    public static final String experienceChange = "cn.com.ava.ebook.experience.experienceChange";//体验账号修改

    public static final String barrageStatusChange = "cn.com.ava.ebook.barrage.barrageStatusChange";//弹幕状态修改;

    public static final String socketConnectionClose = "cn.com.ava.ebook.socketConnectionClose";//连接socket中断

    public static final String padShareScreenStop = "cn.com.ava.ebook.padsharescreenstop";//平板停止共享屏幕

    /**
     * Differs from padSharesocketClose in text, so the two are separate keys.
     */
    public static final String padSharesocketDisconncation = "cn.com.ava.ebook.padSharesocketdisconncation";

    public static final String padSharesocketClose = "cn.com.ava.ebook.padclose";//平板协助上课断开

    public static final String padStatusSynClose = "cn.com.ava.ebook.padstatussynclose";//平板同步题卡

    /**
     * Carries the "qljy" prefix, unlike the wechat login keys above, which use "ava".
     */
    public static final String login = "cn.com.qljy.ebookCollegeAssistant.login";//登录成功

    public static final String splitScreenResponse = "cn.com.qljy.ebookCollegeAssistant.splitScreenResponse";//分屏返回

    public static final String splitScreenPC2Pad = "cn.com.qljy.ebookCollegeAssistant.splitScreenPC2Pad";//pc分屏到平板

    public static final String getGroupStateResponse = "cn.com.qljy.ebookCollegeAssistant.getGroupStateResponse";//获取小组讨论状态

    public static final String screenPCPreviewResponse = "cn.com.qljy.ebookCollegeAssistant.screenPCPreviewResponse";//PC投屏返回

    public static final String screenPadPreviewResponse = "cn.com.qljy.ebookCollegeAssistant.screenPadPreviewResponse";//平板投屏返回

    public static final String countdownStartResponse = "cn.com.qljy.ebookCollegeAssistant.countdownStartResponse";//开始倒计时返回

    public static final String countdownEndResponse = "cn.com.qljy.ebookCollegeAssistant.countdownEndResponse";//结束倒计时返回

    /**
     * The PPT keys from here to ppt_close_notice all use the "qljy" prefix.
     */
    public static final String ppt_open_notice = "cn.com.qljy.ebookCollegeAssistant.ppt_open_notice";//PPT打开返回

    public static final String ppt_turn_page = "cn.com.qljy.ebookCollegeAssistant.ppt_turn_page";//PPT翻页返回

    public static final String ppt_last_page = "cn.com.qljy.ebookCollegeAssistant.ppt_last_page";//PPT上一页或下一页返回

    public static final String barrage_recieve = "cn.com.qljy.ebookCollegeAssistant.barrage_recieve";//取消或提交弹幕返回

    public static final String video_stop = "cn.com.qljy.ebookCollegeAssistant.video_stop";//视频暂停

    public static final String video_play = "cn.com.qljy.ebookCollegeAssistant.video_play";//视频播放

    public static final String video_play_exit = "cn.com.qljy.ebookCollegeAssistant.video_play_exit";//退出视频播放

    public static final String video_play_finish = "cn.com.qljy.ebookCollegeAssistant.video_play_finish";//视频播放完成

    public static final String video_download_response = "cn.com.qljy.ebookCollegeAssistant.video_download_response";//视频下载返回

    public static final String notice_pc_download_pic = "cn.com.qljy.ebookCollegeAssistant.notice_pc_download_pic";//分屏获取pc返回图片下载

    public static final String ppt_get_list = "cn.com.qljy.ebookCollegeAssistant.ppt_get_list";//获取PPT播放列表

    public static final String ppt_current_state = "cn.com.qljy.ebookCollegeAssistant.ppt_current_state";//实时通信返回时的当前状态

    public static final String ppt_open_get_pic = "cn.com.qljy.ebookCollegeAssistant.ppt_open_get_pic";//ppt从分屏打开请pc端下载图片

    public static final String ppt_last_next_play = "cn.com.qljy.ebookCollegeAssistant.ppt_last_next_play";//上一页下一页

    public static final String ppt_finish_play = "cn.com.qljy.ebookCollegeAssistant.ppt_finish_play";//播放完成

    public static final String ppt_close_notice = "cn.com.qljy.ebookCollegeAssistant.ppt_close_notice";//PPT关闭通知

    public static final String student_question = "cn.com.qljy.ebookCollegeAssistant.student_question";//学生提问

    /**
     * Not final and spelled "anther" in both the field name and its text; senders and receivers
     * must use exactly this string.
     */
    public static String anther_teacher_inline = "cn.com.qljy.ebookCollegeAssistant.anther_teacher_inline";//其他老师上课

    /**
     * Different text from barrageStatusChange, so the two are separate events.
     */
    public static final String barrage_state = "cn.com.qljy.ebookCollegeAssistant.barrage_state";//弹幕状态

}
