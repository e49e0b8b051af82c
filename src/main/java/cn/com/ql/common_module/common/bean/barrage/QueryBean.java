package cn.com.ql.common_module.common.bean.barrage;

import java.io.Serializable;

/**
 * Paging query part of a class question list reply.
 */
public class QueryBean implements Serializable {
}
