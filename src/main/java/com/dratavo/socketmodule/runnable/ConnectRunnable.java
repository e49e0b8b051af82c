/*
 * Abstract Runnable base that only stores a target ip and port. Subclasses supply run().
 */
package com.dratavo.socketmodule.runnable;

public abstract class ConnectRunnable implements Runnable {

    private String ip;
    private int port;

    public ConnectRunnable(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
