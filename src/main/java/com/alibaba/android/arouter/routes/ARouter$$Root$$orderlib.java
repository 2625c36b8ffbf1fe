/*
 * Fills the caller's map with two route group names, each mapped to its group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$orderlib implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("customer", ARouter$$Group$$customer.class);
    // The two keys differ, so neither put overwrites the other.
    routes.put("product", ARouter$$Group$$product.class);

  }
}
