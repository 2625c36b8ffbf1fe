/*
 * Callbacks for a nearby-service detail load: a data failure message, a network failure with a
 * type code, or the received item.
 */
package com.galdarix.staff.client.ui.view;

import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;

public interface ILocalLivelihoodDetailView {

    void onDataFailure(String msg);

    void onNetwordFailure(String msg, int nettype);

    void onReceiveDetail(LocalNearbyServiceItem item);
}
