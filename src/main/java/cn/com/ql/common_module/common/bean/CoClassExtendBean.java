package cn.com.ql.common_module.common.bean;

/**
 * Class-related extension data of the account; a fresh one means no class joined.
 */
public class CoClassExtendBean {
}
