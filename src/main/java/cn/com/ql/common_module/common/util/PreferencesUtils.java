package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static SharedPreferences helpers; every setter commits synchronously and returns without writing
 * when context is null.
 */
public class PreferencesUtils {
    /**
     * These are the preference file names used by AccountUtils; changing them leaves data saved
     * under the old names unread.
     */
    public static String PREFERENCE_NAME = "avaEbook";
    public static String LESSON_CODE = "lessonCode";
    /**
     * 设置boolean类型的键值对
     *
     * @param context     上下文
     * @param preName     preference的名称
     * @param preTag      preference的Tag
     * @param preValue    preference的值
     */
    public static void setPreferences(Context context, String preName, String preTag,
                                      boolean preValue) {
        if (context == null)
            return;
        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(preTag, preValue);
        // commit() writes to disk on the calling thread; apply() would write asynchronously.
        editor.commit();
    }

    /**
     * 设置long类型键值对
     *
     * @param context     上下文
     * @param preName     preference的名称
     * @param preTag      preference的Tag
     * @param preValue    preference的值
     */
    public static void setPreferences(Context context, String preName, String preTag,
                                      long preValue) {
        if (context == null)
            return;
        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(preTag, preValue);
        editor.commit();
    }

    /**
     * 设置String键值对
     *
     * @param context     上下文
     * @param preName     preference的名称
     * @param preTag      preference的Tag
     * @param preValue    preference的值
     */
    public static void setPreferences(Context context, String preName, String preTag,
                                      String preValue) {
        if (context == null)
            return;
        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(preTag, preValue);
        editor.commit();
    }

    /**
     * 获取一个String类型的键值
     *
     * @param context      上下文
     * @param preName      preference的名称
     * @param preTag       preference的Tag
     * @param defalutValue 默认值
     * @return
     */
    public static String getPreference(Context context, String preName, String preTag,
                                       String defalutValue) {
        if (context == null)
            return defalutValue;

        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        return preference.getString(preTag, defalutValue);
    }

    /**
     * 设置int类型的键值
     *
     * @param context     上下文
     * @param preName     preference的名称
     * @param preTag      preference的Tag
     * @param preValue    preference的值
     */
    public static void setPreferences(Context context, String preName, String preTag,
                                      int preValue) {
        if (context == null)
            return;
        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(preTag, preValue);
        editor.commit();
    }

    /**
     * 获取boolean类型的键值
     *
     * @param context      上下文
     * @param preName      preference的名称
     * @param preTag       preference的Tag
     * @param defalutValue 默认值
     * @return
     */
    public static boolean getPreference(Context context, String preName, String preTag,
                                        boolean defalutValue) {
        if (context == null)
            return defalutValue;

        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        return preference.getBoolean(preTag, defalutValue);
    }

    /**
     * 获取long类型的键值
     *
     * @param context     上下文
     * @param preName     preference的名称
     * @param preTag      preference的Tag
     * @param defaultValue 默认值
     * @return
     */
    public static long getPreference(Context context, String preName, String preTag,
                                     long defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        return preference.getLong(preTag, defaultValue);
    }

    /**
     * 获取int类型的键值
     *
     * @param context      上下文
     * @param preName      preference的名称
     * @param preTag       preference的Tag
     * @param defaultValue 默认值
     * @return
     */
    public static int getPreference(Context context, String preName, String preTag,
                                    int defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        return preference.getInt(preTag, defaultValue);
    }

    /**
     * 清空保存的键值对
     *
     * @param context      上下文
     * @param preName      preference的名称
     */
    public static void clearPreference(Context context, String preName) {
        // Unlike the other methods there is no null check, so a null context throws.
        SharedPreferences preference = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        editor.commit();
    }
}
