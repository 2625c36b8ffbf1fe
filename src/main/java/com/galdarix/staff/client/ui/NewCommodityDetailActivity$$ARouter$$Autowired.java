/*
 * Fills NewCommodityDetailActivity's commodityId from its intent's "productid" string extra when
 * ARouter injects the activity, first looking up ARouter's SerializationService; any other target
 * type fails the cast.
 */
package com.galdarix.staff.client.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewCommodityDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewCommodityDetailActivity substitute = (NewCommodityDetailActivity)target;
    substitute.commodityId = substitute.getIntent().getStringExtra("productid");
  }
}
