package com.galdarix.staff.client.port;

import com.galdarix.staff.client.chat.util.EnumGroupOperation;

/**
 * Tells which group-member operation a screen performs.
 */
public interface OperationType {

    EnumGroupOperation type();
}
