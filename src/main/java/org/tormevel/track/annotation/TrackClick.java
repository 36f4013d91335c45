/*
 * Marks a method to run when the view with id value() is clicked; location and eventName are
 * recorded through Tracker before that method runs.
 */
package org.tormevel.track.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TrackEventBase(
        listenerSetter = "setOnClickListener",
        listenerType = View.OnClickListener.class,
        methodName = "onClick"
)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackClick {

    String location() default "";

    String eventName() default "";

    int value();
}
