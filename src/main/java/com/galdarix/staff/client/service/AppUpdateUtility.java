/*
 * Asks the server for the latest app version and compares it with the installed version code. If
 * the server's is higher, it shows a non-cancelable dialog offering the upgrade. Accepting
 * resolves an absolute download URL and starts UpdateService; declining a forced update finishes
 * the activity. Of the three empty hooks, only onUpdateStart is invoked here, right after the
 * download starts; subclasses override them to react.
 */
package com.galdarix.staff.client.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.entity.pojo.NeoVersionUpdate;
import com.galdarix.staff.client.util.AppUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AppUpdateUtility
{
    /**
     * Values for the edition argument passed to the constructor.
     */
    public static final int SELLER = 1;
    public static final int CUSTOMER = 2;
    private int edition;
    private Activity activity;
    public void onUpdateStart() {}
    public void onNoUpdateReturn() {}
    public void onLatestReported() {}

    public AppUpdateUtility(Activity activity, int edition)
    {
        this.activity = activity;
        this.edition = edition;
        simpleApi = SimpleApi.getInstance(activity);
    }

    public void checkUpdate()
    {
        // Read before the request so that the callback compares against the installed version.
        final int version = AppUtil.getCurrentAppVersion(activity);
        simpleApi.updateApk(new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Parses the JSON body and compares versions as integers: installed 12 against
                // server 13 shows the dialog, while 13 against 13 does nothing.
                final NeoVersionUpdate versionUpdate = NeoVersionUpdate.objectFromData(responseInfo.result);

                if (version < versionUpdate.version)
                {
                    new  AlertDialog.Builder(activity).setMessage( "您有新版本可用，是否升级？")
                            .setCancelable(false)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the URL is empty, pressing yes only closes the dialog and nothing
                            // is downloaded.
                            if (!TextUtils.isEmpty(versionUpdate.url))
                            {
                                downloadApkUrl = versionUpdate.url;
                                // A relative path gets a fixed server base URL prepended; an
                                // absolute http or https URL passes through unchanged.
                                if (!downloadApkUrl.startsWith("http://") && !downloadApkUrl.startsWith("https://"))
                                {
                                    downloadApkUrl = "http://203.0.113.10:1009/" + versionUpdate.url;
                                }
                                UpdateService.startDownloadUpdateAction(activity, downloadApkUrl, versionUpdate.size);

                                onUpdateStart();
                            }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A non-forced update only closes the dialog; a forced one closes the
                            // activity as well.
                            if (versionUpdate.isForced){
                                dialog.dismiss();
                                activity.finish();
                            }
                        }
                    })
                    .show();
                }
            }

            // Network failures are ignored, so neither the dialog nor any hook fires.
            @Override
            public void onFailure(HttpException error, String msg)
            {

            }
        });
    }


    /**
     * Holds the last resolved download URL; it is assigned only inside the positive-button
     * handler.
     */
    String downloadApkUrl;
    SimpleApi simpleApi = null;
}
