/*
 * Marks a method and takes no values; because it is kept at runtime, reflection can find it on the
 * method.
 */
package com.youzan.mobile.connect.wscore.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WsPushMethod {
}
