/*
 * Declares an empty public model class with no fields or methods.
 */
package com.selrato.corp.ui.model;

public class MainModel {
}
