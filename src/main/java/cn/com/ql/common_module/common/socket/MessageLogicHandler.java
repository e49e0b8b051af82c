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
import cn.com.ql.common_module.common.event.EventFactory;

import com.blankj.utilcode.util.LogUtils;
import com.dratavo.socketmodule.handler.AbsMessageHandler;
import com.dratavo.socketmodule.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageLogicHandler extends AbsMessageHandler {

    @Override
    protected void handOutLogic(int header, String jsonbody) {
        LogUtils.i("psl", "收到命令-->" + header + "json--->" + jsonbody);
        if (ENV.isNeedFileLog) {
            LogUtils.file(jsonbody);
        }
        switch (header) {
            case 40001:
                break;
            case 40002:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.socketPCNotInClass"));
                break;
            case 40003:
                EventBus.getDefault().post(EventFactory.produce(EventRules.anther_teacher_inline));
                break;
            case 21015:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_open_notice"));

                break;
            case 21016://收到关闭PPT的通知
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_close_notice"));
                //继续获取PC正在播放的PPT
            case 21017://获取PC正在播放的PPT
                PPTGetPlayingPPTResponse pptGetPlayingPPTResponse = GsonUtils.jsonToBean(jsonbody, PPTGetPlayingPPTResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_current_state", pptGetPlayingPPTResponse));
                break;
            case 40008:
                EventBus.getDefault().post(EventFactory.produce(EventRules.genClassReport));
                break;
            case 40009:
                LoginPCBackBean jsonToBean = GsonUtils.jsonToBean(jsonbody, LoginPCBackBean.class);
                if (jsonToBean != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.socketPCInClass", jsonToBean));
                }
                break;
            case 40010:
                EventBus.getDefault().post(EventFactory.produce(EventRules.genClassReport));
                break;
            case 21018://获取PC PPT列表
                PPTGetPPTListResponse pptGetPPTListResponse = GsonUtils.jsonToBean(jsonbody, PPTGetPPTListResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_get_list", pptGetPPTListResponse));
                break;
            case 21019:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_last_page"));
                break;
            case 21002://页码改变
                PPTPCTurnPageResponse pptPlayPageBean = GsonUtils.jsonToBean(jsonbody, PPTPCTurnPageResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_turn_page", pptPlayPageBean));
                break;
            case 21009:
                PPTStepResponse pptPlayStepBean = GsonUtils.jsonToBean(jsonbody, PPTStepResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_last_next_play", pptPlayStepBean));
                break;
            case 21011://播放完毕
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_finish_play"));
                break;
            case 21013:
                PPTOpenPPTResponse pptOpenPPTResponse = GsonUtils.jsonToBean(jsonbody, PPTOpenPPTResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.ppt_open_get_pic", pptOpenPPTResponse));
                break;
            case 23302:
                //获取弹幕状态
                BarrageStateRequest barrageStateRequest = GsonUtils.jsonToBean(jsonbody, BarrageStateRequest.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.barrage_state", barrageStateRequest));
                break;
            case 23305:
                //收到弹幕信息
                BarrageRecieveResponse barrageRecieveResponse = GsonUtils.jsonToBean(jsonbody, BarrageRecieveResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.barrage_recieve", barrageRecieveResponse));
                break;
            case 23401:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.student_question"));
                break;
            case 26001:
                SocketResponse screenSetResponse = GsonUtils.jsonToBean(jsonbody, SocketResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.notice_pc_download_pic", screenSetResponse));
                break;
            case 26101:
                SocketResponse videoDownloadResponse = GsonUtils.jsonToBean(jsonbody, SocketResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.video_download_response", videoDownloadResponse));
                break;
            case 26103:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.video_play"));
                break;
            case 26105:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.video_stop"));
                break;
            case 26109:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.video_play_exit"));
                break;
            case 26110:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.video_play_finish"));
                break;
            case 27006:
                SplitScreenResponseBean screenResponseBean = GsonUtils.jsonToBean(jsonbody, SplitScreenResponseBean.class);
                if (screenResponseBean != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.splitScreenResponse", screenResponseBean));
                }
                break;
            case 27009:
                //分屏预览
                ScreenPadPreviewResponse previewResponse = GsonUtils.jsonToBean(jsonbody, ScreenPadPreviewResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.screenPadPreviewResponse", previewResponse));
                break;
            case 27010:
                CountdownStartResponse countdownStartResponse = GsonUtils.jsonToBean(jsonbody, CountdownStartResponse.class);
                if (countdownStartResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.countdownStartResponse", countdownStartResponse));
                }
                break;
            case 27011:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.countdownEndResponse"));
                break;
            case 27012://PC端分屏预览
                ScreenPCPreviewResponse splitScreenPreviewResponse = GsonUtils.jsonToBean(jsonbody, ScreenPCPreviewResponse.class);
                if (splitScreenPreviewResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.screenPCPreviewResponse", splitScreenPreviewResponse));
                }
                break;
            case 27001:
                GroupStartResponse groupStartResponse = GsonUtils.jsonToBean(jsonbody, GroupStartResponse.class);
                if (groupStartResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.groupStartResponse", groupStartResponse));
                }
                break;
            case 27002:
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.groupEndResponse"));
                break;
            case 27007:
                SplitScreenPC2PadResponse splitScreenPC2PadResponse = GsonUtils.jsonToBean(jsonbody, SplitScreenPC2PadResponse.class);
                if (splitScreenPC2PadResponse != null) {
                    EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.splitScreenPC2Pad", splitScreenPC2PadResponse));
                }
                break;
            case 27004:
                GetGroupStateResponse getGroupStateResponse = GsonUtils.jsonToBean(jsonbody, GetGroupStateResponse.class);
                EventBus.getDefault().post(EventFactory.produce("cn.com.qljy.ebookCollegeAssistant.getGroupStateResponse", getGroupStateResponse));
                break;
                default:break;
        }


    }
}
