package cn.com.ql.common_module.common.bean.ppt;

/**
 * One PPT source tab (desktop, U disk) and whether it is selected.
 */
public class PPTFileListItemBean {
    private String fileName;
    private boolean select;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * select is a plain flag; keeping only one tab selected is up to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
