/*
 * Stand-in for the WeChat open SDK's QR sign-in factory (com.tencent.mm.opensdk.diffdev 6.8.0),
 * written for this project from its callers. The served SDK talks to WeChat's servers on the
 * internet, which can't be had here; this one asks the QR sign-in service whose address the
 * system property "wechat.open.url" gives (the stand-in server plays it): GET
 * /connect/qrconnect with the signed request gives {errcode, uuid, qrcode: base64 PNG}, then
 * GET /connect/qrstate?uuid&seen (seen = events already handled) gives the next event:
 * waiting, scanned, confirmed (with code), cancelled or expired. Without the property the
 * sign-in ends with WechatAuth_Err_NetworkErr.
 */
package com.tencent.mm.opensdk.diffdev;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiffDevOAuthFactory {

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new QrSignIn();
    }

    private static final class QrSignIn implements IDiffDevOAuth {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new CopyOnWriteArrayList<>();
        private volatile Thread worker;

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (worker != null) {
                return true;   // already under way: the listener hears the rest of it
            }
            final String query = "appid=" + enc(appId) + "&noncestr=" + enc(nonceStr) + "&timestamp=" + enc(timestamp)
                    + "&scope=" + enc(scope) + "&signature=" + enc(signature);
            Thread t = new Thread(() -> run(query), "wechat-qr-signin");
            t.setDaemon(true);
            worker = t;
            t.start();
            return true;
        }

        private void run(String query) {
            Thread me = Thread.currentThread();
            String service = System.getProperty("wechat.open.url");
            try {
                if (service == null) {
                    throw new IOException("no WeChat sign-in service");
                }
                JSONObject qr = get(service + "/connect/qrconnect?" + query);
                if (qr.optInt("errcode", -1) != 0) {
                    finish(me, OAuthErrCode.WechatAuth_Err_NormalErr, null);
                    return;
                }
                final String uuid = qr.getString("uuid");
                final byte[] image = Base64.decode(qr.getString("qrcode"), Base64.DEFAULT);
                main.post(() -> {
                    if (worker == me) for (OAuthListener l : listeners) l.onAuthGotQrcode(uuid, image);
                });
                for (int seen = 0; worker == me; ) {
                    JSONObject event = get(service + "/connect/qrstate?uuid=" + enc(uuid) + "&seen=" + seen);
                    switch (event.getString("state")) {
                        case "waiting":
                            Thread.sleep(300);
                            break;
                        case "scanned":
                            seen++;
                            main.post(() -> {
                                if (worker == me) for (OAuthListener l : listeners) l.onQrcodeScanned();
                            });
                            break;
                        case "confirmed":
                            finish(me, OAuthErrCode.WechatAuth_Err_OK, event.getString("code"));
                            return;
                        case "cancelled":
                            finish(me, OAuthErrCode.WechatAuth_Err_Cancel, null);
                            return;
                        case "expired":
                            finish(me, OAuthErrCode.WechatAuth_Err_Timeout, null);
                            return;
                        default:
                            finish(me, OAuthErrCode.WechatAuth_Err_NormalErr, null);
                            return;
                    }
                }
            } catch (IOException e) {
                finish(me, OAuthErrCode.WechatAuth_Err_NetworkErr, null);
            } catch (JSONException e) {
                finish(me, OAuthErrCode.WechatAuth_Err_JsonDecodeErr, null);
            } catch (InterruptedException e) {
                // detached
            }
        }

        private void finish(Thread me, OAuthErrCode code, String authCode) {
            main.post(() -> {
                if (worker != me) return;
                worker = null;
                for (OAuthListener l : listeners) l.onAuthFinish(code, authCode);
            });
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
            listeners.clear();
            Thread t = worker;
            worker = null;
            if (t != null) t.interrupt();
        }

        private static JSONObject get(String url) throws IOException, JSONException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                c.disconnect();
            }
        }

        private static String enc(String s) {
            try {
                return URLEncoder.encode(String.valueOf(s), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
