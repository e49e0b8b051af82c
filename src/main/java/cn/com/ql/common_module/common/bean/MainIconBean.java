package cn.com.ql.common_module.common.bean;

/**
 * One entry of the home grid: Chinese name, English tip and icon resource.
 */
public class MainIconBean {
    private String strIconName;
    private String strIconTip;
    /**
     * iconNo holds the icon resource, not a position in the grid.
     */
    private int iconNo;

    /**
     * There are no setters, so an entry does not change after construction.
     */
    public MainIconBean(String strIconName, String strIconTip, int iconNo) {
        this.strIconName = strIconName;
        this.strIconTip = strIconTip;
        this.iconNo = iconNo;
    }

    public String getStrIconName() {
        return strIconName;
    }

    public String getStrIconTip() {
        return strIconTip;
    }

    public int getIconNo() {
        return iconNo;
    }
}
