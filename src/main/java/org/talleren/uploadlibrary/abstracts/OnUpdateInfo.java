/*
 * A single callback that receives an upload record whenever its state or progress changes.
 */
package org.talleren.uploadlibrary.abstracts;

import org.talleren.uploadlibrary.entity.FileUploadInfo;

/**
 * 上传状态/进度更新的回调
 */
public interface OnUpdateInfo {
    void onUpdateUploadFileInfo(FileUploadInfo uploadInfo);
}
