/*
 * Reports update checks to the screen: an available or forced update, no update, an update already
 * downloaded, and download progress.
 */
package com.selrato.corp.ui.views;

import java.io.File;

/**
 * 应用更新的提示视图
 */
public interface UpdateNotifierView {
    void hasUpdate(int versionCode, String versionName, boolean isForced, String updateInfo);

    void noUpdate();

    void offlineUpdate(Integer versionCode, File apkFile);

    void updateProgress(long currSize, long totalSize);

    void showOrHideProgressDialog(boolean isShow);
}
