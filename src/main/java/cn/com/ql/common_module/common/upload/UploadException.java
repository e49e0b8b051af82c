/*
 * Checked exception that SmartUpload passes to its callbacks when uploads fall short or are
 * interrupted.
 */
package cn.com.ql.common_module.common.upload;

/**
 * 上传时的异常
 */
public class UploadException extends Exception {

    public UploadException() {
    }

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

}
