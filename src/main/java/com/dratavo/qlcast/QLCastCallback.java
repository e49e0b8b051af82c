/*
 * Lets the host hear about cast success, an error code, and the end of a cast.
 */
package com.dratavo.qlcast;

public interface QLCastCallback {

    public void onSuccess();

    public void onError(int errorCode);

    public void onFinish();


}
