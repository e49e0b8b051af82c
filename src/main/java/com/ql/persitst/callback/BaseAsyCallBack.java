package com.ql.persitst.callback;

/**
 * 异步读写回调的基类,根据写读定义的方法不一样,那么就不可以传递这个参数接口,就需要强转,可读性降低
 *
 */
public interface BaseAsyCallBack {
}
