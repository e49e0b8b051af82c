/*
 * Builds target paths in the app's cache directories and moves files into them. The temp path
 * keeps the source file name, while the document path gets a random suffix so copies of the same
 * file do not collide.
 */
package cn.com.ql.common_module.common.util;

import android.text.TextUtils;

import cn.com.ql.common_module.common.config.ENV;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.UUID;

public class FileShareUtils {
    /**
     * 组装完整的文件名
     *
     * @param fullpath
     * @return
     */
    public static String getTempFullFileName(String fullpath) {
        String fileName = FileUtils.getFileName(fullpath);
        // Only the file name of the input is kept, and its directory is replaced by the temp cache
        // directory.
        String destFile = ENV.tempCache.getPath() + File.separator + fileName;
        LogUtils.d(destFile);
        return destFile;
    }

    /**
     * 文件移动
     *
     * @param srcFile  原文件
     * @param destFile 目标文件
     * @return
     */
    public static boolean moveFile(String srcFile, String destFile) {
        File file = new File(srcFile);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        File dest = new File(destFile);
        // renameTo reports failure with false rather than throwing. There is no copy fallback, so
        // a move that renameTo cannot do simply returns false.
        return file.renameTo(dest);
    }

    /**
     * 获取目标文件名，并在文件名后追加uuid
     *
     * @param srcFileName
     * @return
     */
    public static String getDestFileName(String srcFileName) {
        if (TextUtils.isEmpty(srcFileName)) {
            return null;
        }
        File file = new File(srcFileName);
        // Null is returned for a path that is missing or is a directory, so callers must check
        // before using the result.
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        String extName = FileUtils.getExtensionName(srcFileName);
        String fileName = FileUtils.getFileNameNoEx(srcFileName);
        // The UUID loses its four dashes and becomes 32 hex characters, so "report.pdf" ends up as
        // "report" plus 32 hex characters plus ".pdf" inside the document cache.
        fileName = FileUtils.getFileName(fileName) + UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(extName))
            fileName = fileName + "." + extName;
        return ENV.documentCache.getPath() + File.separator + fileName;
    }


}
