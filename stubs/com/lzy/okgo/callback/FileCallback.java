// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/** Streams the reply body to destFileDir/destFileName, reporting downloadProgress on the main thread (at most every 300 ms, and at the end). */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null dir or name throws here; the library instead uses a default folder and the
        // reply's file name.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastTime = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= 300 || current == total) {
                    lastTime = now;
                    final Progress progress = new Progress();
                    progress.currentSize = current;
                    progress.totalSize = total;
                    progress.fraction = total > 0 ? (float) current / total : 0;
                    OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
                }
            }
            out.flush();
        }
        return file;
    }
}
