package cn.com.ql.common_module.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileOpenUtils {

    /**
     * 用系统应用打开文件: an ACTION_VIEW with the MIME type of the file's extension (any type when
     * unknown); nothing happens when no app can open it.
     */
    public static void openFile(Context context, File file) {
        // The MIME table is keyed by lowercase extensions, so "PDF" is lowered first.
        String ext = FileUtils.getExtensionName(file.getName()).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when context is not an Activity; starting an activity from such a context without
        // NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
