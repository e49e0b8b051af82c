/*
 * Stand-in for the WeChat open SDK's QR sign-in ("sign in on another device") interface
 * (com.tencent.mm.opensdk.diffdev), written for this project from its callers.
 */
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    /** Asks WeChat for a QR code for the signed request and reports its course to the listener. */
    boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener);

    void removeAllListeners();

    /** Stops the sign-in under way; nothing more is reported. */
    void detach();
}
