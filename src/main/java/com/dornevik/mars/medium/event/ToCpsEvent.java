/*
 * Declares an empty class with no fields or declared methods.
 */
package com.dornevik.mars.medium.event;

public class ToCpsEvent {
}
