/*
 * A plain record of one download, stored as a row of download_info by the xUtils database layer.
 * state holds one of the STATE_ constants, and progress counts the bytes on disk, including any
 * resumed part.
 */
package com.galdarix.staff.client.util.download;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/** One download kept by DownloadManager (table download_info). */
@Table(name = "download_info")
public class DownloadInfo {
    public static final int STATE_WAITING = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILURE = 3;
    public static final int STATE_CANCELLED = 4;

    @Id
    public long id;
    public String downloadUrl;
    public String fileName;
    public String fileSavePath;
    public long progress;
    public long fileLength;
    public boolean autoResume;
    public boolean autoRename;
    public int state;

    public DownloadInfo() {
    }
}
