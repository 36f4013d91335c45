/*
 * Runtime method annotation naming a view id; its EventBase marks it as a click binding through
 * setOnClickListener, View.OnClickListener and onClick.
 */
package org.tormevel.base.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注入，value 为 View 的 id
 */
@EventBase(
        listenerSetter = "setOnClickListener",
        listenerType = View.OnClickListener.class,
        methodName = "onClick"
)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Click {
    int value();
}
