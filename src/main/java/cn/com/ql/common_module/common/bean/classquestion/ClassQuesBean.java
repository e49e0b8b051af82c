/*
 * Serializable holder for a paged result: a raw data string, a QueryBean for the query part and a
 * list of ListBean entries, each reached through plain getters and setters.
 */
package cn.com.ql.common_module.common.bean.classquestion;

import cn.com.ql.common_module.common.bean.barrage.QueryBean;

import java.io.Serializable;
import java.util.List;

public class ClassQuesBean implements Serializable {

    private String data;
    private QueryBean query;
    /**
     * Stays null until setList is called.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getData() {
        return data;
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

    public void setList(List<ListBean> list) {
        this.list = list;
    }

}
