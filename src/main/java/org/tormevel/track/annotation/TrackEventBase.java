/*
 * Meta-annotation that tells TrackInjectManager which setter, listener interface, listener method
 * and Tracker method an event annotation uses.
 */
package org.tormevel.track.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackEventBase {
    String listenerSetter();

    Class<?> listenerType();

    String methodName();

    String invoke() default "trackMethodInvoke";
}
