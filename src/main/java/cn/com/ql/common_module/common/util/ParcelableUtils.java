/*
 * Saves a Parcelable to an app-private file by marshalling it into a Parcel, and restores it by
 * unmarshalling the file's bytes. A save and its later load must use the same file name. An object
 * written with the class name can only be read back when the given class's loader can resolve that
 * class.
 */
package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParcelableUtils {

    /**
     * 保存Parcelable对象
     * @param context
     * @param filename
     * @param parcelable
     */
    public static void saveParceToFile(@NonNull Context context,
                                       @NonNull String filename,
                                       @NonNull Parcelable parcelable) {
        try {
            Context applicationContext = context.getApplicationContext();
            // MODE_PRIVATE replaces any existing file of that name.
            FileOutputStream fos = applicationContext.openFileOutput(filename, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Parcel parcel = Parcel.obtain();
            // writeParcelable records the class name ahead of the fields, which is why loading
            // needs a class loader.
            parcel.writeParcelable(parcelable, 0);
            // marshall turns the parcel's contents into raw bytes for the file.
            bos.write(parcel.marshall());
            bos.flush();
            bos.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Parcelable对象
     * @param context
     * @param filename
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T loadParceFromFile(@NonNull Context context,
                                                  String filename,
                                                  Class<T> clazz) {
        try {
            Context applicationContext = context.getApplicationContext();
            FileInputStream fis = applicationContext.openFileInput(filename);
            // available() is taken as the whole file length, and all of it is read in one call.
            byte[] bytesArr = new byte[fis.available()];
            fis.read(bytesArr);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytesArr, 0, bytesArr.length);
            // The position is reset after unmarshall so reading starts at the first byte written.
            parcel.setDataPosition(0);
            // The loader of clazz is used to find the class named in the data and its creator.
            Parcelable parcelable = parcel.readParcelable(clazz.getClassLoader());
            fis.close();
            // The cast is unchecked, so a mismatched type only fails where the caller assigns the
            // result.
            return (T) parcelable;
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对象删除
     * @param context
     * @param filename
     * @return
     */
    public static boolean deleteParceFile(@NonNull Context context, @NonNull String filename) {
        // Returns false when the file does not exist or could not be deleted.
        return context.getApplicationContext().deleteFile(filename);
    }

}
