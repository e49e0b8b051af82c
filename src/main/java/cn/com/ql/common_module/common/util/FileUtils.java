package cn.com.ql.common_module.common.util;

import android.os.Environment;

import cn.com.ql.common_module.common.config.ENV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 写日志到SD卡: appends one line to EbookCollegeAssistant/log.txt on external storage.
     */
    public static void writeFileToSD(String content) {
        // ENV.sdName is the folder name; mkdirs does nothing when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), ENV.sdName);
        dir.mkdirs();
        // true opens the file in append mode; try-with-resources closes the stream even when the
        // write fails.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "log.txt"), true)) {
            out.write((content + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空目录: deletes everything inside dir, keeping dir itself.
     */
    public static void deleteFileByDirectory(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read; then nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first, because File.delete fails on a directory that is not empty.
                deleteFileByDirectory(file);
            }
            file.delete();
        }
    }

    /**
     * 路径中的文件名: the part after the last '/', e.g. "/a/b.pdf" gives "b.pdf".
     */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole path comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 扩展名 without the dot, "" when the name has none.
     */
    public static String getExtensionName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Comparing with the last '/' ignores dots in folder names: "/a.b/c" has no extension. A
        // leading dot counts, so ".txt" gives "txt".
        return dot > fileName.lastIndexOf('/') ? fileName.substring(dot + 1) : "";
    }

    /**
     * The name (or path) without its extension.
     */
    public static String getFileNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > fileName.lastIndexOf('/') ? fileName.substring(0, dot) : fileName;
    }

    /**
     * MD5 名: the hex MD5 of the text, used as the key for a download URL.
     */
    public static String generate(String text) {
        return cn.com.ql.common_module.common.upload.FileUtils.decodeNameByMD5(text);
    }
}
