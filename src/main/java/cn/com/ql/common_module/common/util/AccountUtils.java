/*
 * Keeps the logged-in account, the current lesson code and the list of groups in shared
 * preferences, through a single lazily created instance. The account is stored as one JSON string,
 * and every read parses it again, so callers always see the last saved copy rather than a cached
 * object. Login state comes from that stored account. isLogin, getLoginToken and loginOut all
 * build on getLoginAccount, and changes are written back with saveAccount. Lesson code and groups
 * each use their own preferences file, apart from the account.
 */
package cn.com.ql.common_module.common.util;

import android.text.TextUtils;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.CoAccountBean;
import cn.com.ql.common_module.common.bean.CoClassExtendBean;
import cn.com.ql.common_module.common.bean.group.GroupBean;
import cn.com.ql.common_module.common.config.ENV;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratavo.socketmodule.util.GsonUtils;

import java.util.ArrayList;

public class AccountUtils {
    /**
     * Held only in memory and never written to preferences, so it starts as false again each time
     * the process starts.
     */
    private boolean isGroup;
    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * at that point without explicit locking.
     */
    private static class AccountUtilsHolder {
        private static AccountUtils INSTANCE = new AccountUtils();
    }
    private AccountUtils() {

    }

    public static AccountUtils getInstance() {
        return AccountUtilsHolder.INSTANCE;
    }
    //班组存储
    public static final String PRE_ASSISTANT ="assistant";
    /**
     * Groups go in the separate "assistant" preferences file under this key, not in the account
     * file.
     */
    public static final String PRE_GROUPBEANARRY ="groupBeanArray";

    //判断是否登录
    public boolean isLogin(){
        // Null here means no account JSON has been saved yet.
        CoAccountBean account = getLoginAccount();
        if (account == null) {
            return false;
        }
        // An account saved with an empty token, as loginOut leaves it, counts as logged out.
        return !TextUtils.isEmpty(account.getToken());
    }
    //退出登录，删除token
    public void loginOut(){
        CoAccountBean account = getLoginAccount();
        if (account == null) {
            return;
        }
        // Only the token is blanked, so the rest of the account survives and getLoginAccount still
        // returns it after logout.
        account.setToken("");
        saveAccount(account);
    }
    //获取登录的token
    public String getLoginToken(){
        String token = "";
        // When logged in, the account is parsed a second time here. Otherwise the result is ""
        // rather than null.
        if (isLogin()) {
            CoAccountBean account = getLoginAccount();
            token = account.getToken();
        }

        return token;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isGroup() {
        return isGroup;
    }

    //保存登录信息
    public void saveAccount(CoAccountBean account) {

        // Replaces the whole stored account JSON, so callers must pass the full account, not just
        // the changed fields.
        PreferencesUtils.setPreferences(BaseAppApplication.getAppApplication(), PreferencesUtils.PREFERENCE_NAME,
                ENV.SP_LOGIN_ACCOUNT, GsonUtils.toJson(account));
    }

    // 保存lessonCode
    public void saveLessonCode(String lessonCode) {
        PreferencesUtils.setPreferences(BaseAppApplication.getAppApplication(), PreferencesUtils.LESSON_CODE,
                ENV.SP_LESSON_CODE, lessonCode);
    }

    // 获取lessonCode
    public String getLessonCode() {
        return PreferencesUtils.getPreference(BaseAppApplication.getAppApplication(), PreferencesUtils.LESSON_CODE,
                ENV.SP_LESSON_CODE, "");
    }
    //获取登录信息
    public CoAccountBean getLoginAccount() {
        CoAccountBean account = null;

        String json = PreferencesUtils.getPreference(BaseAppApplication.getAppApplication(),
                PreferencesUtils.PREFERENCE_NAME, ENV.SP_LOGIN_ACCOUNT, "");
        // A missing or empty entry gives null instead of an empty bean.
        if (!TextUtils.isEmpty(json)) {
            account = GsonUtils.jsonToBean(json, CoAccountBean.class);
        }

        return account;
    }

    //退出班级信息清除
    public void cleanClassExtendInfo() {
        CoAccountBean account = getLoginAccount();
        // Expects an account to have been saved. Only the class extension is reset to an empty
        // bean, and the rest of the account is kept.
        account.setClassExtendBean(new CoClassExtendBean());
        saveAccount(account);
    }
    /**
     * 是否有分组信息
     *
     * @return
     */
    public boolean isGrouping() {
        ArrayList<GroupBean> beanArray = getGroupBeanArray();
        // A list that is saved but empty also counts as having no groups.
        if (beanArray == null || beanArray.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取小组列表
     *
     * @return
     */
    public ArrayList<GroupBean> getGroupBeanArray() {
        ArrayList<GroupBean> groupBeanArray = null;

        String json = PreferencesUtils.getPreference(BaseAppApplication.getAppApplication(), PRE_ASSISTANT, PRE_GROUPBEANARRY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds GroupBean objects rather than
        // generic maps.
        groupBeanArray = new Gson().fromJson(json, new TypeToken<ArrayList<GroupBean>>() {
        }.getType());

        return groupBeanArray;
    }

    /**
     * 保存小组信息列表
     */
    public void setGroupBeanArray(ArrayList<GroupBean> groupBeanArray) {
        String json = null;
        if (groupBeanArray != null) {
            json = GsonUtils.toJson(groupBeanArray);
        }
        // A null array is saved as a null string, which SharedPreferences treats as removing the
        // key, so the next read returns null.
        PreferencesUtils.setPreferences(BaseAppApplication.getAppApplication(), PRE_ASSISTANT, PRE_GROUPBEANARRY, json);
    }


}
