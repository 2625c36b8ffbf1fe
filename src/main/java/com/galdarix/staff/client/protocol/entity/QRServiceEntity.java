package com.galdarix.staff.client.protocol.entity;

/**
 * Base of the JSON entities carried in the app's QR codes; serviceId tells which service the code
 * belongs to (1000 = personal name card).
 */
public class QRServiceEntity {

    public int serviceId;

    public QRServiceEntity() {
    }
}
