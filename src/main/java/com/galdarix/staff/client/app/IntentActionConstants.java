/*
 * Holds action strings for starting activities by action; each value is a fully qualified activity
 * class name that must match the action the activity declares.
 */
package com.galdarix.staff.client.app;

/**
   "action"常量类，供startActivity等函数，通过action方式调用某Activity
 */

public class IntentActionConstants {
	public static String ACTION_SYSTEM_MESSAGE = "com.galdarix.staff.client.ui.SystemMsgActivity";
	public static String ACTION_LOGIN = "com.galdarix.staff.client.ui.LoginActivity";
	public static String ACTION_FRAGMENTS_SHELL = "com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity";
	public static String ACTION_MAIN_DRAWER_INDEX = "com.galdarix.staff.client.ui.home.MainTabBarActivity";
}
