/*
 * Callbacks a view receives for a shop detail load: a data failure message, a network failure with
 * a type code, or the loaded item.
 */
package com.galdarix.staff.client.ui.view;

import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;

public interface IExperienceShopDetailView {

    void onDataFailure(String msg);

    void onNetwordFailure(String msg, int nettype);

    void onReceiveDetail(ExperienceShopItem item);
}
