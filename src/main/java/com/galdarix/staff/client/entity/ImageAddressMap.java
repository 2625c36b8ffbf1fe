package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Maps the remote URL of a chat image to its local file.
 */
@Table(name = "ImageAddressMap")
public class ImageAddressMap {

    @Id
    private int id;
    public String remoteAddress;
    public String localAddress;

    public ImageAddressMap() {
    }
}
