/*
 * Receives the final outcome of a SmartUpload video or file upload plus its upload progress.
 */
package cn.com.ql.common_module.common.upload;

import cn.com.ql.common_module.common.bean.FileInfoDTO;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;

public interface UploadBigFileCallback {

    void onSuccess(ArrayList<FileInfoDTO> dataList);

    void onError(Exception e);

    void onProgress(Progress progress);
}
