/*
 * Plain paging record holding the current page index, the page count and the total item count,
 * each read and written through its own getter and setter.
 */
package cn.com.ql.common_module.common.bean;

/**
 * Paging state of a list reply.
 */
public class PageBean {
    private int pageIndex;
    private int pageTotal;
    private int totalNumber;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
