/*
 * Receives SmartUpload's final result, either the uploaded file DTOs or an error.
 */
package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.common.bean.FileInfoDTO;

import java.util.ArrayList;

public interface UploadCallback {

    void onSuccess(ArrayList<FileInfoDTO> dataList);

    void onError(Exception e);

}
