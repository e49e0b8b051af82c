/*
 * Lets JavaScript in a WebView start and stop camera or screen casting by forwarding each call to
 * the QLCast singleton. Before starting, each start method stores this bridge's callback and the
 * target URL on the singleton, so that success, error and finish are reported through that
 * callback.
 */
package com.dratavo.qlcast;

import android.webkit.JavascriptInterface;

public class QLBridge {

    public static final String QL_BRIDGE_TAG = "qlBridge";

    private QLCastCallback mQlCastCallback;

    public QLBridge(QLCastCallback qlCastCallback){
        mQlCastCallback = qlCastCallback;
    }

    @JavascriptInterface
    public void qlOpenCamera(String targetUrl){
        QLCast.getInstance().initQLCastCallback(mQlCastCallback).setRTMPTargetUrl(targetUrl);
        QLCast.getInstance().startCameraCast();
    }

    @JavascriptInterface
    public void qlCloseCamera(){
        QLCast.getInstance().stopCast();
    }

    @JavascriptInterface
    public void qlOpenScreen(String targetUrl){
        QLCast.getInstance().initQLCastCallback(mQlCastCallback).setRTMPTargetUrl(targetUrl);
        QLCast.getInstance().startPhoneScreenCast();
    }

    @JavascriptInterface
    public void qlCloseScreen(String targetUrl){
        // Unlike qlCloseCamera, this also overwrites the stored callback and push URL before
        // stopping.
        QLCast.getInstance().initQLCastCallback(mQlCastCallback).setRTMPTargetUrl(targetUrl);
        QLCast.getInstance().stopCast();
    }




}
