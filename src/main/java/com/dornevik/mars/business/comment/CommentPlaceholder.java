/*
 * Empty public class with no fields, constructors or methods.
 */
package com.dornevik.mars.business.comment;

public class CommentPlaceholder {
}
