/*
 * Fills a FriendCircleActivity's specUid and state from the int extras "uid" and "state" of the
 * activity's launching intent, using 0 when an extra is missing. The target passed to inject must
 * be that activity, or the cast fails.
 */
package com.galdarix.staff.client.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Autowired helper
 */
public class FriendCircleActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FriendCircleActivity substitute = (FriendCircleActivity) target;
        substitute.specUid = substitute.getIntent().getIntExtra("uid", 0);
        substitute.state = substitute.getIntent().getIntExtra("state", 0);
    }
}
