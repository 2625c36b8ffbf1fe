/*
 * Declares one no-argument load(); each implementation decides what it loads.
 */
package com.galdarix.staff.client.model;

public interface ILoadInfoModel {
    void load();
}
