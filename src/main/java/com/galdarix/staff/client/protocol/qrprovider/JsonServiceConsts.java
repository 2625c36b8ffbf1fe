/*
 * Holds integer service-type constants; one value, 1000, is defined.
 */
package com.galdarix.staff.client.protocol.qrprovider;

public class JsonServiceConsts {
    public final static int SELF_NAMECARD_SERVICE = 1000;

}
