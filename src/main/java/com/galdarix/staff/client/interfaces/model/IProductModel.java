/*
 * Contract for loading product data for a user, with the outcome delivered to a
 * JsonResolverBizCallBack.
 */
package com.galdarix.staff.client.interfaces.model;

import com.galdarix.staff.client.interfaces.presenter.JsonResolverBizCallBack;

public interface IProductModel {
    void load(int uid, int proId, JsonResolverBizCallBack castom);
}
