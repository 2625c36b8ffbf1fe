/*
 * Adds the "video2" group name and its group class to the map a caller passes in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$newscomment implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Map.put overwrites any earlier class under this key.
    routes.put("video2", ARouter$$Group$$video2.class);

  }
}
