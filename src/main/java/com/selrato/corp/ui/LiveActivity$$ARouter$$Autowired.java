/*
 * Copies the launching Intent's extras into a LiveActivity's usePortrait, devMode and rtmpUrl
 * fields when ARouter injects it, which LiveActivity.onCreate requests. Missing boolean extras
 * become false, and a missing rtmpUrl becomes null, replacing that field's empty-string default.
 */
package com.selrato.corp.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  /**
  * Reads the extras from the activity's Intent and injects them into its autowired fields.
  */
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveActivity substitute = (LiveActivity)target;
    substitute.usePortrait = substitute.getIntent().getBooleanExtra("usePortrait", false);
    substitute.devMode = substitute.getIntent().getBooleanExtra("devMode", false);
    substitute.rtmpUrl = substitute.getIntent().getStringExtra("rtmpUrl");
  }
}
