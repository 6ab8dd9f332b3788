/*
 * Runtime-visible marker for methods to call when a permission is granted, tagged with a request
 * code.
 */
package com.example.captain_miao.grantap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表明权限通过的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {

    /**
     * Defaults to 666 when not given, the same default used by the denied and check annotations.
     */
    int requestCode() default 666;
}
