/*
 * Fills the caller's map with seven route group names, each mapped to a class implementing
 * IRouteGroup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$xinleihuilib implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The seven keys are distinct; a key already present in the map gets its class replaced.
    routes.put("comment", ARouter$$Group$$comment.class);
    routes.put("in", ARouter$$Group$$in.class);
    routes.put("qrcode", ARouter$$Group$$qrcode.class);
    routes.put("square", ARouter$$Group$$square.class);
    routes.put("userc", ARouter$$Group$$userc.class);
    routes.put("video", ARouter$$Group$$video.class);
    routes.put("web", ARouter$$Group$$web.class);

  }
}
