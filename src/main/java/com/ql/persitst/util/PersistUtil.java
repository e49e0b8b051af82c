package com.ql.persitst.util;

import cn.com.ql.common_module.common.base.BaseAppApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ql.persitst.config.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 持久化工具: one folder per file name (PathConfig) under the app's files dir, one JSON file per
 * key inside it. Reads and writes are synchronous; the runnables in com.ql.persitst.runnable
 * call them off the main thread and hand the result to a callback.
 */
public class PersistUtil {
    private final File mDir;
    private final Gson mGson = new Gson();

    public static PersistUtil getInstance() {
        return getInstance(PathConfig.DEFAULT_FILE_NAME);
    }

    public static PersistUtil getInstance(String fileName) {
        // Each call builds a new instance. The synchronized read and write lock only that
        // instance, so two instances on one folder don't exclude each other.
        return new PersistUtil(new File(BaseAppApplication.getAppApplication().getFilesDir(), fileName));
    }

    private PersistUtil(File dir) {
        mDir = dir;
    }

    public void putObject(String key, Object value) {
        write(key, mGson.toJson(value));
    }

    /**
     * @return null when nothing is stored under key
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = read(key);
        // clazz carries no type arguments; use getList for lists.
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    /**
     * @return a new modifiable list, empty when nothing is stored under key
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        String json = read(key);
        List<T> list = json == null ? null
                : mGson.<List<T>>fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        // Gson gives null for an empty file as well as for JSON null. Both end up as an empty
        // list.
        return list == null ? new ArrayList<T>() : list;
    }

    public void putBoolean(String key, boolean value) {
        write(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        // Only "true", in any case, reads as true. Any other stored text reads as false, not as
        // defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    private synchronized void write(String key, String text) {
        // Creates the folder on the first write. If that fails, it shows up as the IOException
        // below.
        mDir.mkdirs();
        // Opens in overwrite mode, so each put replaces the whole earlier value under key.
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // Errors are only logged; the put methods give the caller no sign of them.
            e.printStackTrace();
        }
    }

    private synchronized String read(String key) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the length at open. The loop stops early at end of stream, and only the n
            // bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
