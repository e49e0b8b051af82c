package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.common.bean.FileInfoDTO;

/**
 * UploadRunnable hands each uploaded file's record back through this.
 */
public interface FileDTOInterface {
    void responseId(FileInfoDTO dto);
}
