/*
 * Queries the MediaStore external-content table for images, or for videos when the type is
 * TYPE_VIDEO, sorted by DATE_ADDED descending. It builds one LocalMediaFolder per parent
 * directory. loadAllImage runs the query on a new thread and posts the list to the main looper, so
 * listener.loadComplete runs on the main thread. Folders keep the order in which their first item
 * appeared, and each folder's items keep query order.
 */
package cn.com.ql.main_module.fileshare.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.com.ql.common_module.common.bean.fileshare.LocalMedia;
import cn.com.ql.common_module.common.bean.fileshare.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures (type 1) or videos (type 2) from the MediaStore on a worker thread,
 * newest first, grouped by folder. The folders come back on the main thread; each picture is in
 * exactly one folder, and the order is the same on every load.
 */
public class LocalMediaLoader {

    /**
     * Any other type value, including 1, selects the image table and skips the duration column.
     */
    public static final int TYPE_VIDEO = 2;

    private final Context mContext;
    private final int type;

    public LocalMediaLoader(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    public void loadAllImage(final LocalMediaLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so overlapping calls run independent queries and each
        // delivers its own result.
        new Thread(() -> {
            final List<LocalMediaFolder> folders = queryFolders();
            handler.post(() -> listener.loadComplete(folders));
        }).start();
    }

    private List<LocalMediaFolder> queryFolders() {
        Uri uri;
        String[] projection;
        if (type == TYPE_VIDEO) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION};
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        }
        LinkedHashMap<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        // The column indices read below follow the projection order: 0 is DATA, 1 is DISPLAY_NAME,
        // and for video only 2 is DURATION.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    LocalMedia media = new LocalMedia();
                    media.setPath(path);
                    media.setName(cursor.getString(1));
                    if (type == TYPE_VIDEO) {
                        // Only the video projection has a third column; reading index 2 for images
                        // would be out of range.
                        media.setDuration(cursor.getLong(2));
                    }
                    File dir = new File(path).getParentFile();
                    // A path with no parent directory is grouped under the empty key, and that
                    // folder gets an empty name.
                    String dirPath = dir == null ? "" : dir.getPath();
                    // Grouping is by full directory path, so /a/DCIM and /b/DCIM become two
                    // folders even though both are named DCIM.
                    LocalMediaFolder folder = folders.get(dirPath);
                    if (folder == null) {
                        folder = new LocalMediaFolder();
                        folder.setName(dir == null ? "" : dir.getName());
                        folders.put(dirPath, folder);
                    }
                    folder.getImages().add(media);
                }
            } finally {
                cursor.close();
            }
        }
        // LinkedHashMap keeps insertion order, so the first folder holds the most recently added
        // item. A null cursor yields an empty list, not null.
        return new ArrayList<>(folders.values());
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
