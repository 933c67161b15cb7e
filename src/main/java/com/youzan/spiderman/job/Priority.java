/*
 * Declares an empty class with no fields or methods.
 */
package com.youzan.spiderman.job;

public class Priority {

}
