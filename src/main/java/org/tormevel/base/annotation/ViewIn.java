/*
 * Field-only annotation holding one int, kept at runtime so reflection can read it.
 */
package org.tormevel.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入不同的View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewIn {
    /**
     * Has no default, so every use must supply it.
     */
    int value();

}
