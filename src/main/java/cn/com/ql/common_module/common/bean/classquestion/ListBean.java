/*
 * One class question entry, holding the question text, its creation time as a ready-made string,
 * the asker's nickname and the urls of attached pictures.
 */
package cn.com.ql.common_module.common.bean.classquestion;

import java.io.Serializable;
import java.util.List;

/**
 * One class question: text, time, asker and attached picture urls.
 */
public class ListBean implements Serializable {
    private String content;
    private String createTimeStr;
    private String nickname;
    private List<String> fileUrls;

    public String getContent() {
        return content;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller alter this entry.
     */
    public List<String> getFileUrls() {
        return fileUrls;
    }
}
