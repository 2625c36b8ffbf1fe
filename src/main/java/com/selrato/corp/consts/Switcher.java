/*
 * Holds a single compile-time boolean switch, INNER_LOAD_URL, set to true.
 */
package com.selrato.corp.consts;

/**
 * 常用开关的统一配置
 */
public class Switcher {
    public static final boolean INNER_LOAD_URL = true;
}
