/*
 * Marks a method with a required request code; runtime retention lets the code be read through
 * reflection.
 */
package com.youzan.mobile.zanpermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionRequest {
    /**
     * 此字段为必须参数
     * @return requestCode
     */
    int requestCode();
}
