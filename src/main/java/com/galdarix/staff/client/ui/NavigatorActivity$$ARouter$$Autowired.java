/*
 * Fills NavigatorActivity's autowired fields from its launch Intent when ARouter injects into it:
 * longitude and latitude come from the double extras of the same names, and realNavi from the
 * "realnavi" boolean extra. A missing extra yields 0.0 or false, so injection replaces realNavi's
 * initial true with false when that extra is absent.
 */
package com.galdarix.staff.client.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NavigatorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NavigatorActivity substitute = (NavigatorActivity)target;
    substitute.longitude = substitute.getIntent().getDoubleExtra("longitude", 0.0);
    substitute.latitude = substitute.getIntent().getDoubleExtra("latitude", 0.0);
    substitute.realNavi = substitute.getIntent().getBooleanExtra("realnavi", false);
  }
}
