package com.galdarix.staff.client.chat.util;

/**
 * What a group-member screen is used for: plain editing, adding members or removing members.
 */
public enum EnumGroupOperation {
    NORMAL,
    ADDMEMBER,
    REMOVEMEMBER
}
