package cn.com.ql.common_module.common.upload;

/**
 * 平台上传失败; the message, when there is one, is shown to the user.
 */
public class PlatformUploadException extends Exception {

    /**
     * Without a message, so there is no specific text to show the user.
     */
    public PlatformUploadException() {
    }

    public PlatformUploadException(String message) {
        super(message);
    }
}
