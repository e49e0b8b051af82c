package cn.com.ql.common_module.common.upload;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * 文件名转MD5: the 32-digit lower-case hex MD5 of name, so one source path always gives the
     * same compressed file name.
     */
    public static String decodeNameByMD5(String name) {
        try {
            // A null name throws here; the digest is always 16 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives 0..255 and %02x keeps a leading zero, so each byte is two digits
                // and the result always 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires MD5 and UTF-8 on every platform, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
