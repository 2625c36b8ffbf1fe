/*
 * Fills VideoCommentV2Activity's videoId field from the launching intent's "videoId" string extra
 * when ARouter's inject is called on that activity.
 */
package com.selrato.corp.comment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoCommentV2Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoCommentV2Activity substitute = (VideoCommentV2Activity)target;
    substitute.videoId = substitute.getIntent().getStringExtra("videoId");
  }
}
