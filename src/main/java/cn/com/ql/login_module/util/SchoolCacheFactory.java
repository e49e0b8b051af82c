/*
 * Keeps up to three recently chosen schools in persistent storage under one key, behind a lazily
 * created singleton. getCache reads the stored list fresh on every call. upDateCache moves the
 * chosen school to the front as a selected copy and unselects the rest. It then trims the list to
 * three and writes it back. The copies carry header "#" and containType 2, so the sectioning task
 * files them under one "#" section at the top.
 */
package cn.com.ql.login_module.util;

import cn.com.ql.common_module.common.bean.SchoolItemBean;

import com.ql.persitst.util.PersistUtil;

import java.util.List;

/**
 * 最近选择学校列表
 */
public class SchoolCacheFactory {

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SchoolCacheFactoryHolder {
        private static SchoolCacheFactory INSTANCE = new SchoolCacheFactory();
    }

    public static SchoolCacheFactory getInstance() {
        return SchoolCacheFactoryHolder.INSTANCE;
    }

    public List<SchoolItemBean> getCache() {
        return PersistUtil.getInstance().getList("RECENT_SCHOOL_LIST",
            SchoolItemBean.class);
    }

    /**
     * 更新缓存区域
     */
    public void upDateCache(SchoolItemBean schoolItemBean) {
        List<SchoolItemBean> schoolItemBeans = getCache();
        int index = -1;
        for (int i = 0; i < schoolItemBeans.size(); i++) {
            SchoolItemBean cachedItem = schoolItemBeans.get(i);
            cachedItem.setSelected(false);
            // Matching is by id, so the chosen bean must have a non-null id; with duplicate ids
            // the last match wins.
            if (schoolItemBean.getId().equals(cachedItem.getId())) {
                index = i;
            }
        }

        if (index != -1 && schoolItemBeans.size() > index) {
            schoolItemBeans.remove(index);
        }

        // A copy is stored, not the caller's bean, with fields reset for the recent section.
        schoolItemBeans.add(0, forkAnotherCacheObject(schoolItemBean));

        //只存储最近三个
        if (schoolItemBeans.size() > 3) {
            // Example: three cached schools plus a new one give four, trimmed to the new one and
            // the two most recent old ones.
            schoolItemBeans = schoolItemBeans.subList(0, 3);
        }

        PersistUtil.getInstance().putObject("RECENT_SCHOOL_LIST", schoolItemBeans);

    }

    private SchoolItemBean forkAnotherCacheObject(SchoolItemBean schoolItemBean) {
        SchoolItemBean result = new SchoolItemBean(false, "");
        result.setSelected(true);
        result.setHeaderIndex("#");
        result.setId(schoolItemBean.getId());
        result.setContainType(2);
        result.setName(schoolItemBean.getName());
        result.setUrl(schoolItemBean.getUrl());
        result.setAppAuthType(schoolItemBean.getAppAuthType());
        result.setAttendCodeLength(schoolItemBean.isAttendCodeLength());
        result.setSsoCallBackUrl(schoolItemBean.getSsoCallBackUrl());
        return result;
    }

    /**
     * Returns the most recently chosen school, or null when nothing was stored.
     */
    public SchoolItemBean getLastCache() {
        getCache();
        if (getCache().size() > 0) {
            return getCache().get(0);
        } else {
            return null;
        }
    }
}
