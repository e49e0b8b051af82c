/*
 * Routes each message received over the socket to the rest of the app through EventBus. The socket
 * library calls handOutLogic with a numeric header and a JSON body, and the switch matches the
 * header against SocketAgreement constants. For most headers it posts an event built by
 * EventFactory under an EventRules key, and for some it first parses the body with GsonUtils into
 * a response bean and attaches it. Subscribers elsewhere react to those events; this class keeps
 * no state of its own. Unknown headers and the login box header produce no event.
 */
package cn.com.ql.common_module.common.socket;

import cn.com.ql.common_module.common.bean.SocketResponse;
import cn.com.ql.common_module.common.bean.barrage.BarrageRecieveResponse;
import cn.com.ql.common_module.common.bean.barrage.BarrageStateRequest;
import cn.com.ql.common_module.common.bean.group.CountdownStartResponse;
import cn.com.ql.common_module.common.bean.group.GetGroupStateResponse;
import cn.com.ql.common_module.common.bean.group.GroupStartResponse;
import cn.com.ql.common_module.common.bean.group.ScreenPCPreviewResponse;
import cn.com.ql.common_module.common.bean.group.ScreenPadPreviewResponse;
import cn.com.ql.common_module.common.bean.group.SplitScreenPC2PadResponse;
import cn.com.ql.common_module.common.bean.group.SplitScreenResponseBean;
import cn.com.ql.common_module.common.bean.login.LoginPCBackBean;
import cn.com.ql.common_module.common.bean.ppt.PPTGetPPTListResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTGetPlayingPPTResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTOpenPPTResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTPCTurnPageResponse;
import cn.com.ql.common_module.common.bean.ppt.PPTStepResponse;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.config.SocketAgreement;
import cn.com.ql.common_module.common.event.EventFactory;

import com.blankj.utilcode.util.LogUtils;
import com.dratavo.socketmodule.handler.AbsMessageHandler;
import com.dratavo.socketmodule.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageLogicHandler extends AbsMessageHandler {

    /**
     * Called by AbsMessageHandler for every decoded message; header selects the event, and
     * jsonbody is read only by the cases that need a payload.
     */
    @Override
    protected void handOutLogic(int header, String jsonbody) {
        LogUtils.i("psl", "收到命令-->" + header + "json--->" + jsonbody);
        // When ENV.isNeedFileLog is on, each raw body is also written to the log file, on top of
        // the logcat line above.
        if (ENV.isNeedFileLog) {
            LogUtils.file(jsonbody);
        }
        switch (header) {
            // Recognised here but produces no event.
            case SocketAgreement.LOGIN_BOX_KEY:
                break;
            // Cases that pass only an EventRules key post events with no data, so subscribers
            // learn just that the header arrived.
            case SocketAgreement.PC_NOT_IN_CLASS:
                EventBus.getDefault().post(EventFactory.produce(EventRules.socketPCNotInClass));
                break;
            case SocketAgreement.ANOTHER_TEACHER_UNLINE:
                EventBus.getDefault().post(EventFactory.produce(EventRules.anther_teacher_inline));
                break;
            case SocketAgreement.PPT_OPEN_NOTICE_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_open_notice));

                break;
            case SocketAgreement.PPT_CLOSE_NOTICE_PC_PAD_KEY://收到关闭PPT的通知
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_close_notice));
                //继续获取PC正在播放的PPT
            case SocketAgreement.PPT_CURRENT_STATE_PAD_PC_KEY://获取PC正在播放的PPT
                // Reached both directly and by fall-through from the close notice, which has no
                // break. A close message therefore posts ppt_close_notice and then
                // ppt_current_state, with its body parsed as PPTGetPlayingPPTResponse.
                PPTGetPlayingPPTResponse pptGetPlayingPPTResponse = GsonUtils.jsonToBean(jsonbody, PPTGetPlayingPPTResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_current_state, pptGetPlayingPPTResponse));
                break;
            // Posts the same genClassReport event as GEN_CLASS_REPORT below, so both headers get
            // identical handling from subscribers.
            case SocketAgreement.PC_LEAVE_LINE:
                EventBus.getDefault().post(EventFactory.produce(EventRules.genClassReport));
                break;
            case SocketAgreement.PC_INCLASS:
                LoginPCBackBean loginPCBackBean = GsonUtils.jsonToBean(jsonbody, LoginPCBackBean.class);
                // Posts only when parsing produced a bean. Several group cases below use the same
                // guard, while the other payload cases post whatever jsonToBean returns.
                if (loginPCBackBean != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.socketPCInClass, loginPCBackBean));
                }
                break;
            case SocketAgreement.GEN_CLASS_REPORT:
                EventBus.getDefault().post(EventFactory.produce(EventRules.genClassReport));
                break;
            // Payload cases share one pattern: parse jsonbody into the bean class matching the
            // header and attach it to the event.
            case SocketAgreement.PPT_GET_DESKTOP_USB_LIST_PAD_PC_KEY://获取PC PPT列表
                PPTGetPPTListResponse pptGetPPTListResponse = GsonUtils.jsonToBean(jsonbody, PPTGetPPTListResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_get_list, pptGetPPTListResponse));
                break;
            case SocketAgreement.PPT_LAST_PAGE_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_last_page));
                break;
            // Carries the page-change bean, while PPT_LAST_PAGE_KEY above posts ppt_last_page with
            // no data.
            case SocketAgreement.PPT_TURN_PAGE_PC_PAD_KEY://页码改变
                PPTPCTurnPageResponse pptPlayPageBean = GsonUtils.jsonToBean(jsonbody, PPTPCTurnPageResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_turn_page, pptPlayPageBean));
                break;
            // The event key differs from the header name; subscribers must listen for
            // ppt_last_next_play to receive the step bean.
            case SocketAgreement.PPT_NEXT_STEP_PAD_PC_KEY:
                PPTStepResponse pptPlayStepBean = GsonUtils.jsonToBean(jsonbody, PPTStepResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_last_next_play, pptPlayStepBean));
                break;
            case SocketAgreement.PPT_FINISH_PLAY_PC_PAD_KEY://播放完毕
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_finish_play));
                break;
            case SocketAgreement.PPT_OPRN_PREVIEW_PIC_PAD_PC_KEY:
                PPTOpenPPTResponse pptOpenPPTResponse = GsonUtils.jsonToBean(jsonbody, PPTOpenPPTResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.ppt_open_get_pic, pptOpenPPTResponse));
                break;
            // The incoming body is parsed into BarrageStateRequest, a class with a request-style
            // name, and posted as barrage_state.
            case SocketAgreement.BARRAGE_GET_STATE:
                //获取弹幕状态
                BarrageStateRequest barrageStateRequest = GsonUtils.jsonToBean(jsonbody, BarrageStateRequest.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.barrage_state, barrageStateRequest));
                break;
            case SocketAgreement.BARRAFE_RECIEVE_MSG:
                //收到弹幕信息
                BarrageRecieveResponse barrageRecieveResponse = GsonUtils.jsonToBean(jsonbody, BarrageRecieveResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.barrage_recieve, barrageRecieveResponse));
                break;
            case SocketAgreement.RECIEVE_STUDENT_QUESTION:
                EventBus.getDefault().post(EventFactory.produce(EventRules.student_question));
                break;
            // Both download headers parse into the generic SocketResponse but post different keys,
            // notice_pc_download_pic and video_download_response, so subscribers tell them apart
            // only by key.
            case SocketAgreement.DOWNLOAD_PIC_PAD_PC_KEY:
                SocketResponse screenSetResponse = GsonUtils.jsonToBean(jsonbody, SocketResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.notice_pc_download_pic, screenSetResponse));
                break;
            case SocketAgreement.DOWNLOAD_VIDEO_PAD_PC_KEY:
                SocketResponse videoDownloadResponse = GsonUtils.jsonToBean(jsonbody, SocketResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.video_download_response, videoDownloadResponse));
                break;
            // The four video headers carry no data; each maps to its own event key.
            case SocketAgreement.VIDEO_PLAY_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.video_play));
                break;
            case SocketAgreement.VIDEO_STOP_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.video_stop));
                break;
            case SocketAgreement.VIDEO_BACK_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.video_play_exit));
                break;
            case SocketAgreement.VIDEO_FINISH_PAD_PC_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.video_play_finish));
                break;
            // Group and split-screen messages start here. The cases guarded by a null check post
            // nothing when the body does not parse into a bean.
            case SocketAgreement.GROUP_PAD_SWICH_SCREEN_PC_PAD_KEY:
                SplitScreenResponseBean screenResponseBean = GsonUtils.jsonToBean(jsonbody, SplitScreenResponseBean.class);
                if (screenResponseBean != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.splitScreenResponse, screenResponseBean));
                }
                break;
            case SocketAgreement.GROUP_PAD_PREVIEW_PC_PAD_KEY:
                //分屏预览
                ScreenPadPreviewResponse previewResponse = GsonUtils.jsonToBean(jsonbody, ScreenPadPreviewResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.screenPadPreviewResponse, previewResponse));
                break;
            case SocketAgreement.GROUP_START_COUNTDOWN_PC_PAD_KEY:
                CountdownStartResponse countdownStartResponse = GsonUtils.jsonToBean(jsonbody, CountdownStartResponse.class);
                if (countdownStartResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.countdownStartResponse, countdownStartResponse));
                }
                break;
            // Stopping the countdown and stopping the group carry no body, so only the start
            // messages are parsed.
            case SocketAgreement.GROUP_STOP_COUNTDOWN_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.countdownEndResponse));
                break;
            case SocketAgreement.GROUP_PC_BUTTON_STATE_PC_PAD_KEY://PC端分屏预览
                ScreenPCPreviewResponse splitScreenPreviewResponse = GsonUtils.jsonToBean(jsonbody, ScreenPCPreviewResponse.class);
                if (splitScreenPreviewResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.screenPCPreviewResponse, splitScreenPreviewResponse));
                }
                break;
            case SocketAgreement.GROUP_START_PC_PAD_KEY:
                GroupStartResponse groupStartResponse = GsonUtils.jsonToBean(jsonbody, GroupStartResponse.class);
                if (groupStartResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.groupStartResponse, groupStartResponse));
                }
                break;
            case SocketAgreement.GROUP_STOP_PC_PAD_KEY:
                EventBus.getDefault().post(EventFactory.produce(EventRules.groupEndResponse));
                break;
            case SocketAgreement.GROUP_PC_SWICH_SCREEN_PC_PAD_KEY:
                SplitScreenPC2PadResponse splitScreenPC2PadResponse = GsonUtils.jsonToBean(jsonbody, SplitScreenPC2PadResponse.class);
                if (splitScreenPC2PadResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce(EventRules.splitScreenPC2Pad, splitScreenPC2PadResponse));
                }
                break;
            case SocketAgreement.GROUP_STATE_PC_PAD_KEY:
                GetGroupStateResponse getGroupStateResponse = GsonUtils.jsonToBean(jsonbody, GetGroupStateResponse.class);
                EventBus.getDefault().post(EventFactory.produce(EventRules.getGroupStateResponse, getGroupStateResponse));
                break;
                // Any other header is dropped after the logging at the top.
                default:break;
        }


    }
}
