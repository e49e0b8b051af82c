package cn.com.ql.common_module.common.bean;

import java.io.Serializable;

/**
 * Paging query part of a shared-file list reply.
 */
public class QueryBean implements Serializable {
}
