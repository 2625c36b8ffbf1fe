/*
 * Copies WebActivity's hideNavi and url fields from its launching intent's extras. ARouter.inject
 * passes the activity in as target.
 */
package com.galdarix.staff.client.ui.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // A missing hideNavi extra gives false. A missing url extra gives null, which replaces the ""
    // default. WebActivity's TextUtils.isEmpty check treats null and "" the same.
    substitute.hideNavi = substitute.getIntent().getBooleanExtra("hideNavi", false);
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
