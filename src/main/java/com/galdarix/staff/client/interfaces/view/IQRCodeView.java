/*
 * Lets a caller get a Context, open personal data by user id or by name card, open registration
 * with an inviter's registerId, open a web container for a Uri, and hand over an exception to
 * report.
 */
package com.galdarix.staff.client.interfaces.view;

import android.content.Context;
import android.net.Uri;

import com.galdarix.staff.client.protocol.entity.SelfNameCard;

public interface IQRCodeView {

    Context getContext();

    //  <<<<<<<<<<<<<<<<<<<<<<<<<<<<路由方法>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    /**
     * 查看个人资料
     *
     * @param userId 用户Id
     */
    void gotoPersonalDataActivity(int userId);
    /**
     * 查看个人资料
     */
    void gotoPersonalDataActivity(SelfNameCard nameCard);

    /**
     * 带着邀请人的registerId跳转到注册页面
     */
    void gotoRegisterFromInviterId(int registerId);
    void putUpStacktrace(Exception e);

    /**
     * 跳转到Web容器
     */
    void gotoWebContainer(Uri uri);

}
