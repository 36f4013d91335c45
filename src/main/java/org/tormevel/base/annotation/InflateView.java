/*
 * Marks a field that InjectManager fills with a new view inflated from this layout id; an id of
 * zero throws.
 */
package org.tormevel.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入通过布局Id加载的View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InflateView {
    int value();
}
