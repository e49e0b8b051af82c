/*
 * Serializable page of shared files: a QueryBean plus a list of FileShareDataListBean entries.
 */
package cn.com.ql.common_module.common.bean.fileshare;

import cn.com.ql.common_module.common.bean.QueryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FileShareListBean implements Serializable {

    private QueryBean query;
    private String data;
    private ArrayList<FileShareDataListBean> list;

    /**
     * getData returns the list, not the data string; the overloaded setData taking a String stores
     * into the separate data field instead.
     */
    public ArrayList<FileShareDataListBean> getData() {
        return list;
    }

    public void setData(ArrayList<FileShareDataListBean> list) {
        this.list = list;
    }

    public void setData(String data) {
        this.data = data;
    }

    public QueryBean getQuery() {
        return query;
    }

    public void setQuery(QueryBean query) {
        this.query = query;
    }
}
