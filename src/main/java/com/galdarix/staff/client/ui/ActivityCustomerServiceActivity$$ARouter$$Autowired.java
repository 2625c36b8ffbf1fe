/*
 * Copies route extras into ActivityCustomerServiceActivity when that activity calls ARouter's
 * inject.
 */
package com.galdarix.staff.client.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ActivityCustomerServiceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ActivityCustomerServiceActivity substitute = (ActivityCustomerServiceActivity)target;
    // Reads the "shopid" int extra; when it is absent, the field's current value (0 by default) is
    // kept.
    substitute.shopId = substitute.getIntent().getIntExtra("shopid", substitute.shopId);
  }
}
