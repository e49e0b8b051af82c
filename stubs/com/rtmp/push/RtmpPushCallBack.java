// Small stand-in for the native RTMP pusher's callback (com.rtmp.push), written for this project.
package com.rtmp.push;

public interface RtmpPushCallBack {
    /** 1: the push session is set up; any other value is an error code. */
    void onRtmpPushState(int errorCode);
}
