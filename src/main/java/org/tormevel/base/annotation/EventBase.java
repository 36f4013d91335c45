/*
 * Meta-annotation kept at runtime that names the setter, listener interface and callback method an
 * event annotation stands for.
 */
package org.tormevel.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注解的元注解：监听器的设置方法、监听器类型与回调方法名
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBase {
    String listenerSetter();

    Class<?> listenerType();

    String methodName();
}
