/*
 * Runtime-visible marker for fields that need a permission check, carrying an integer request
 * code.
 */
package com.example.captain_miao.grantap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要检测权限的字段
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PermissionCheck {

    /**
     * Defaults to 666 when not given; runtime retention makes the value readable by reflection.
     */
    int requestCode() default 666;
}
