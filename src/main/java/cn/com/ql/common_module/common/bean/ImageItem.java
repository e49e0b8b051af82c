package cn.com.ql.common_module.common.bean;

/**
 * A picked image, by its file path.
 */
public class ImageItem {
    /**
     * Public field with no getter; it is null until assigned.
     */
    public String path;
}
