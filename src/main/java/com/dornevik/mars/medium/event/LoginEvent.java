/*
 * Declares an empty class: no fields, only the implicit no-argument constructor.
 */
package com.dornevik.mars.medium.event;

public class LoginEvent {
}
