package com.selrato.corp.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the launching intent's "commentId" extra into the routed field; a missing one becomes 0.
 */
public class ReplyCommentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReplyCommentActivity substitute = (ReplyCommentActivity)target;
    substitute.commentId = substitute.getIntent().getIntExtra("commentId", 0);
  }
}
