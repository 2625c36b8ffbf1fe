package com.galdarix.staff.client.entity;

import java.io.Serializable;

/**
 * Base of the IM entities that travel between the socket services and the UI inside intents
 * (UserSession, SystemMsgEntity). They are serializable and are turned into JSON with Gson.
 */
public class ConvertableEntity implements Serializable {

    private static final long serialVersionUID = 3105452867462331726L;

}
