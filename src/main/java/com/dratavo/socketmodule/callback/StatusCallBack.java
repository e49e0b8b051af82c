/*
 * Lets SocketClient report each new connection status value to a listener.
 */
package com.dratavo.socketmodule.callback;

public interface StatusCallBack {
    void changeStatus(int status);
}
