/*
 * Converts circle server records into CircleItem display beans, one at a time or as a list.
 */
package com.galdarix.staff.client.entity.socialpojo;

import com.yiw.circledemo.bean.CircleItem;

import java.util.List;

public interface Convertable {
    CircleItem from(CircleResponse entity);

    List<CircleItem> from(List<CircleResponse> entities);
}
