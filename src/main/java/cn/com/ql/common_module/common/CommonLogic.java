package cn.com.ql.common_module.common;

import android.os.Environment;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.config.ENV;

import java.io.File;

/**
 * Start-up work of the common module: the app's folders on the external storage
 * (sdName/document for downloads, sdName/compress for pictures made before upload).
 */
public class CommonLogic extends BaseAppApplication.ApplicationLogic {

    @Override
    public void onCreate() {
        // The folders sit under sdName on the external storage root, and their File objects go
        // into ENV for other modules.
        File root = new File(Environment.getExternalStorageDirectory(), ENV.sdName);
        ENV.documentCache = makeDir(root, ENV.documentCacheDir);
        ENV.tempCache = makeDir(root, ENV.tempCacheDir);
        ENV.compressFile = makeDir(root, ENV.compressFileDir);
    }

    /**
     * Returns the File whether or not mkdirs created it; mkdirs also returns false when the folder
     * already exists.
     */
    private File makeDir(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
