package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Maps the remote URL of a voice file to its local copy. While DownloadService fetches the file the
 * same object carries the download state (tag of the request, flag, length and progress) in its
 * broadcasts.
 */
@Table(name = "VoiceAddressMap")
public class VoiceAddressMap implements Serializable {

    private static final long serialVersionUID = 4713542418932021876L;

    @Id
    private int id;
    private String localAddress;
    public String remoteAddress;
    public String tag;
    public String downloadFlag;
    public long totalFileLength;
    public int currentProgress;

    public VoiceAddressMap() {
    }

    public VoiceAddressMap(String localAddress, String remoteAddress) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    @Override
    public String toString() {
        return "VoiceAddressMap{localAddress='" + localAddress + "', remoteAddress='" + remoteAddress
                + "', tag='" + tag + "', downloadFlag='" + downloadFlag + "', totalFileLength=" + totalFileLength
                + ", currentProgress=" + currentProgress + "}";
    }
}
