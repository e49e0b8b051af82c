// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.exception;

/** Raised for an HTTP 404 or 5xx reply, before convertResponse runs. */
public class HttpException extends RuntimeException {

    public HttpException(String message) {
        super(message);
    }
}
