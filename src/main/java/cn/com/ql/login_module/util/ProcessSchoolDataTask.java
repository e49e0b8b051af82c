/*
 * Turns a raw school list into the rows of an alphabetically indexed picker. It fills in missing
 * URLs and derives a one-letter header from the pinyin of the name when no header is set. It keeps
 * only items with a letter header and an id, sorts them by that letter, and puts the recent-school
 * cache in front. It then inserts a header row before each run of equal headers. The position of
 * every header row is written into the map given to the constructor, so the caller keeps that map
 * and reads it after call() returns.
 */
package cn.com.ql.login_module.util;

import android.text.TextUtils;

import cn.com.ql.common_module.common.bean.SchoolItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 处理学校数据耗时操作
 */
public class ProcessSchoolDataTask implements Callable<List<SchoolItemBean>> {
    private HashMap<String, Integer> mIndexToTagPosition;
    private List<SchoolItemBean> mRawDataList;

    /**
     * The given map is cleared and later refilled by call(); when null is passed, a private map is
     * made that the caller cannot read.
     */
    public ProcessSchoolDataTask(List<SchoolItemBean> projectList, HashMap<String, Integer> indexToTagPosition) {
        this.mRawDataList = projectList;
        if (null == indexToTagPosition) {
            indexToTagPosition = new HashMap<>();
        }
        this.mIndexToTagPosition = indexToTagPosition;
        mIndexToTagPosition.clear();
    }

    @Override
    public List<SchoolItemBean> call() throws Exception {
        List<SchoolItemBean> tempList = new ArrayList<>();
        //1、过滤掉无法处理的数据
        for (SchoolItemBean schoolItem : mRawDataList) {
            if (TextUtils.isEmpty(schoolItem.getUrl())) {
                // An empty URL is replaced by a fixed default, so every kept item has a URL.
                schoolItem.setUrl("university.campus.example");
            }
            if (TextUtils.isEmpty(schoolItem.getHeaderIndex()) && !TextUtils.isEmpty(schoolItem.getName())) {
                // Only the first letter is used, for example "北京大学" spells as "BJDX" and gets the
                // header "B".
                String fristSpell = getFirstSpell(schoolItem.getName());
                if (!TextUtils.isEmpty(fristSpell)) {
                    schoolItem.setHeaderIndex(String.valueOf(fristSpell.toUpperCase().charAt(0)));
                }
            }
            if (!TextUtils.isEmpty(schoolItem.getHeaderIndex()) && !TextUtils.isEmpty(schoolItem.getName())) {
                // Any header, given or derived, is cut to its first character in upper case, so
                // grouping compares single letters.
                schoolItem.setHeaderIndex(String.valueOf(schoolItem.getHeaderIndex().toUpperCase().charAt(0)));
                // Headers that are not a letter, such as digits or a Chinese character with no
                // pinyin, drop the item, and so does a missing id.
                if (isEnglish(schoolItem.getHeaderIndex())) {
                    if (!TextUtils.isEmpty(schoolItem.getId())) {
                        tempList.add(schoolItem);
                    }
                }
            }
        }

        //2、排序
        Collections.sort(tempList, new Comparator<SchoolItemBean>() {
            @Override
            public int compare(SchoolItemBean key1, SchoolItemBean key2) {
                // Only the first character is compared; Collections.sort is stable, so schools
                // with the same letter keep their input order.
                return key1.getHeaderIndex().charAt(0) - key2.getHeaderIndex().charAt(0);
            }
        });

        //3、添加最近常用学校（最多3个）
        List<SchoolItemBean> cacheSchoolList = new ArrayList<>(SchoolCacheFactory.getInstance().getCache());
        cacheSchoolList.addAll(tempList);
        tempList = cacheSchoolList;

        //4、整理标签
        HashMap<String, Integer> map = new LinkedHashMap<>();
        for (SchoolItemBean schoolItem : tempList) {
            // Each value ends up as the count minus one, for example three "A" rows store 2, which
            // is why the section length below adds 1 back.
            map.put(schoolItem.getHeaderIndex(), map.get(schoolItem.getHeaderIndex()) == null ? 0 : map.get(schoolItem.getHeaderIndex()) + 1);
        }
        int start = 0;
        int end = 0;

        List<SchoolItemBean> sectionedList = new ArrayList<>();
        // The LinkedHashMap keeps first-seen order, and subList takes consecutive ranges, so rows
        // with equal headers must be adjacent. Example: headers #,#,A,B,B give {#:1,A:0,B:1},
        // ranges [0,2),[2,3),[3,5), and header rows at 0, 3 and 5.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // containType 1 marks a header row, which the loop below looks for.
            SchoolItemBean tagSchool = new SchoolItemBean(true, "");
            tagSchool.setContainType(1);
            tagSchool.setHeaderIndex(entry.getKey().toString());
            sectionedList.add(tagSchool);
            start = end;
            end = end + entry.getValue() + 1;
            List<SchoolItemBean> tmpSubList = tempList.subList(start, end);
            sectionedList.addAll(tmpSubList);
        }
        // Cleared again so a second call() does not keep stale positions.
        mIndexToTagPosition.clear();
        for (int i = 0; i < sectionedList.size(); i++) {
            SchoolItemBean itemBean = sectionedList.get(i);
            if (itemBean.getContainType() == 1) {
                mIndexToTagPosition.put(itemBean.getHeaderIndex(), i);
            }
        }
        return sectionedList;
    }

    /**
     * 获取到首字母
     */
    private String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Characters above 128 are looked up as Chinese and give the first letter of their
            // first reading; a null lookup adds nothing. All other characters are copied as they
            // are.
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        // \W strips everything except letters, digits and underscore, so spaces and punctuation
        // never become a header.
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 判断字符串是否只含英文字母
     */
    private boolean isEnglish(String chinese) {
        // The pattern must match the whole string; since * allows zero letters, an empty string
        // also passes.
        return chinese.matches("^[a-zA-Z]*");
    }
}
