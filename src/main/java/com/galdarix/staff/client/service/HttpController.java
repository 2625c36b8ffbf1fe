/*
 * Sends files to a fixed HTTP upload endpoint and forwards download bookkeeping to a
 * DownloadManager. Uploads go through one xUtils HttpUtils with a 20 second timeout as multipart
 * POSTs; download calls pass straight to the manager built with the given context.
 */
package com.galdarix.staff.client.service;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.galdarix.staff.client.util.download.DownloadInfo;
import com.galdarix.staff.client.util.download.DownloadManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;

public class HttpController {
    Context context;
    private HttpUtils httpUtils;
    private String url = "http://203.0.113.10:1287/IMFileServer/uploadfile";

    private DownloadManager DOWNLOAD_MANAGER;

    public HttpController(Context context) {
        this.context = context;
        httpUtils = new HttpUtils();
        // 20 * 1000 ms, i.e. 20 seconds, applies to every request this HttpUtils sends.
        httpUtils.configTimeout(20 * 1000);
        DOWNLOAD_MANAGER = new DownloadManager(context);
    }

    /**
     * Posts the signature and the file as body parameters to the endpoint in url; the fileType
     * argument is not added to the request.
     */
    public void uploadFile(String fileSig, String fileType, File file, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("fileSig", fileSig);
        Log.i("TAG", fileSig);
        params.addBodyParameter("file", file);
        uploadMethod(params, callBack);
    }

    public <T> void uploadMethod(RequestParams params, RequestCallBack<T> callBack) {

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }


    /**
     * Returns the manager's DownloadInfo, or null when the manager fails with a DbException, so
     * callers must handle null.
     */
    public DownloadInfo addDownLoadFile(String url, String path, String name, RequestCallBack<File> callback) {
        try {
            DownloadInfo info = DOWNLOAD_MANAGER.addNewDownload(url, path, name, true, true, callback);
            return info;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        List<DownloadInfo> downloadInfoList = DOWNLOAD_MANAGER.getAllDownloadInfo();
        return downloadInfoList;
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        DOWNLOAD_MANAGER.resumeDownload(info, callback);
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        DOWNLOAD_MANAGER.removeDownload(info);
    }

    /**
     * Stops all downloads and then backs up the download list; a database failure in either step
     * is logged, not thrown.
     */
    public void stopDownload() {

        try {
            if (DOWNLOAD_MANAGER != null) {
                DOWNLOAD_MANAGER.stopAllDownload();
                DOWNLOAD_MANAGER.backupDownloadInfoList();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }



    /**
     * Returns a MIME type, not an extension: the extension is taken from the file's absolute path
     * and mapped through MimeTypeMap, giving null for an extension it does not know.
     */
    public String getExtension(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Log.e("TAG", "mimeType" + mimeType);
        return mimeType;
    }
}
