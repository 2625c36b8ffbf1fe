/*
 * Injects route parameters into PersonalFolderActivity. inject looks up the SerializationService
 * through ARouter, then copies the int extra "userId" from the target's launch intent into its
 * userId field, using 0 when the extra is missing.
 */
package com.galdarix.staff.client.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalFolderActivity$$ARouter$$Autowired implements ISyringe{
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PersonalFolderActivity substitute = (PersonalFolderActivity)target;
        substitute.userId = substitute.getIntent().getIntExtra("userId", 0);

    }
}
