/*
 * A row of the school list that is either a letter header or a school. The header flag and header
 * text go to SectionEntity through the single constructor. A school row's id, name, url, login
 * settings and selected flag stay null, 0 or false until their setters fill them. Because selected
 * has a setter, a row can be marked as the picked school and unmarked again.
 */
package cn.com.ql.common_module.common.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * A school of the school list, or a letter header row of that list (isHeader).
 */
public class SchoolItemBean extends SectionEntity<Object> implements Serializable {
    private String id;
    private String name;
    private String url;
    private String headerIndex;
    private int containType;
    /**
     * Mutable pick state of this row; false until setSelected(true) is called.
     */
    private boolean selected;
    private String appAuthType;
    private boolean attendCodeLength;
    private String ssoCallBackUrl;
    /**
     * loginConfig has a getter but no setter in this class, so getLoginConfig returns null unless
     * the field is assigned some other way.
     */
    private String loginConfig;

    /**
     * isHeader and header are handed to SectionEntity unchanged; none of this class's own fields
     * are touched here.
     */
    public SchoolItemBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderIndex() {
        return headerIndex;
    }

    public void setHeaderIndex(String headerIndex) {
        this.headerIndex = headerIndex;
    }

    public int getContainType() {
        return containType;
    }

    public void setContainType(int containType) {
        this.containType = containType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAppAuthType() {
        return appAuthType;
    }

    public void setAppAuthType(String appAuthType) {
        this.appAuthType = appAuthType;
    }

    public boolean isAttendCodeLength() {
        return attendCodeLength;
    }

    public void setAttendCodeLength(boolean attendCodeLength) {
        this.attendCodeLength = attendCodeLength;
    }

    public String getSsoCallBackUrl() {
        return ssoCallBackUrl;
    }

    public void setSsoCallBackUrl(String ssoCallBackUrl) {
        this.ssoCallBackUrl = ssoCallBackUrl;
    }

    public String getLoginConfig() {
        return loginConfig;
    }
}
