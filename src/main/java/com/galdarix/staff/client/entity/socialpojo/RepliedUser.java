/*
 * A User subclass that passes id, name and icon straight to the parent constructor.
 */
package com.galdarix.staff.client.entity.socialpojo;

import com.yiw.circledemo.bean.User;

public class RepliedUser extends User {

    public RepliedUser(String id, String name, String icon) {
        super(id, name, icon);
    }
}
