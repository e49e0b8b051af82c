package cn.com.ql.common_module.common.bean.fileshare;

import java.io.Serializable;

/**
 * One shared file entry of a grouped shared-file list.
 */
public class FileShareBean implements Serializable {
}
