package cn.com.ql.common_module.common.dialog;

/**
 * Des: 接口类（继承的子类 表示存在按钮）
 * <p>
 */

public interface CommonClickInterface {
}
