/*
 * Marks a method to run when an item is clicked in the AdapterView with id value(); location and
 * eventName are recorded first, and the method must accept onItemClick's four arguments.
 */
package org.tormevel.track.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TrackEventBase(
        listenerSetter = "setOnItemClickListener",
        listenerType = AdapterView.OnItemClickListener.class,
        methodName = "onItemClick"
)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackListItemClick {

    String location() default "";

    String eventName() default "";

    int value();
}
