/*
 * Four payment constants; ordinal() follows declaration order, from 0 to 3.
 */
package com.galdarix.staff.client.model;

/**
 * 0支付宝支付/1微信支付
 */
public enum PayTypeEnum {
    支付宝支付,微信支付,银行卡支付,线下支付
}
