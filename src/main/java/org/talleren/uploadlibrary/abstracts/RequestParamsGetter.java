/*
 * Supplies each upload's parameters and target URL; UploadQueueImpl asks for both when it starts a
 * task.
 */
package org.talleren.uploadlibrary.abstracts;

import org.talleren.uploadlibrary.entity.FileUploadInfo;

/**
 * 为上传任务提供请求参数与服务器地址
 */
public interface RequestParamsGetter {
    /**
     * @return 上传的请求参数（com.lidroid.xutils.http.RequestParams）
     */
    Object getRequestParams(FileUploadInfo uploadInfo);

    /**
     * A null URL makes UploadQueueImpl fail the task at start.
     */
    String getServerUrl(FileUploadInfo uploadInfo);
}
