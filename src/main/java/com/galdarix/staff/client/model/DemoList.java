/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.galdarix.staff.client.model;

public class DemoList {
}
