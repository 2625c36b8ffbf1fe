/*
 * Copies the launching intent's extras into CommentOnlyActivity's routed fields; its onCreate
 * calls ARouter's inject before it reads them.
 */
package com.selrato.corp.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommentOnlyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommentOnlyActivity substitute = (CommentOnlyActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.id = substitute.getIntent().getIntExtra("id", 0);
    // A missing "title" extra gives null, overwriting the field's empty-string default; a missing
    // "id" gives 0.
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
