/*
 * Three roles, each with a fixed Chinese label stored in type.
 */
package com.youzan.mobile.connect.base.role;

public enum Role {

    ADMIN("管理员"),

    CUSTOMER("客服"),

    USER("用户");

    public String type;

    private Role(String type) {
        this.type = type;
    }
}
