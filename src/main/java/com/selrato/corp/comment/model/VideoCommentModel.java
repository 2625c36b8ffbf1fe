/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.selrato.corp.comment.model;

public class VideoCommentModel {
}
