/*
 * Holds one public string constant for use elsewhere as a static value.
 */
package com.selrato.corp.api;

public class CommentApi {
    public static final String COMMET_API = "_";
}
