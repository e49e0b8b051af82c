/*
 * Stand-in for the WeChat open SDK's QR sign-in listener (com.tencent.mm.opensdk.diffdev),
 * written for this project from its callers. Called on the main thread.
 */
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    /** The QR code to show: its id and the encoded picture. */
    void onAuthGotQrcode(String qrcodeId, byte[] imageData);

    /** A phone's WeChat has scanned the code; the user has yet to confirm. */
    void onQrcodeScanned();

    /** The end of the sign-in: with WechatAuth_Err_OK the auth code the user's WeChat gave. */
    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
