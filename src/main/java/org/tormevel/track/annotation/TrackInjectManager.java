/*
 * Wires annotated methods to views by reflection. For each method of the handler and its direct
 * superclass that carries an annotation meta-annotated with TrackEventBase, it reads the view id,
 * location and event name, builds a DynamicTrackProxyHandler and a listener proxy, and sets that
 * proxy on the view. Example: @TrackClick(value = id, location = "home", eventName = "login") on
 * onLogin(View v) makes a click call trackMethodInvoke("home", "login") and then onLogin(v).
 */
package org.tormevel.track.annotation;

import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.tormevel.base.utils.Logger;
import org.tormevel.track.Tracker;

public class TrackInjectManager {

    /**
     * 注入视图类的事件跟踪方法
     *
     * @param handler     the object whose annotated methods are bound to the views.
     * @param contentView the view to use.
     */
    public static void injectTrack(Object handler, View contentView) {
        Method[] hostMethods = handler.getClass().getDeclaredMethods();
        // Only the direct superclass is scanned; methods declared further up the hierarchy are not
        // bound.
        Method[] parentMethods = handler.getClass().getSuperclass().getDeclaredMethods();
        Method[] methods = new Method[hostMethods.length + parentMethods.length];
        System.arraycopy(hostMethods, 0, methods, 0, hostMethods.length);
        System.arraycopy(parentMethods, 0, methods, hostMethods.length, parentMethods.length);


        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                // Lets the proxy invoke private or protected annotated methods.
                method.setAccessible(true);
                Annotation[] annotations = method.getAnnotations();
                if (annotations != null && annotations.length > 0) {

                    for (Annotation annotation : annotations) {
                        Class<?> annType = annotation.annotationType();
                        // Annotations without the TrackEventBase meta-annotation are skipped.
                        TrackEventBase trackEventBase = annType.getAnnotation(TrackEventBase.class);
                        if (trackEventBase != null) {

                            try {
                                // The annotation type must declare value, location and eventName;
                                // if one is missing, the NoSuchMethodException is printed and this
                                // method is skipped.
                                Method valueMethod = annType.getDeclaredMethod("value");
                                Integer viewId = (Integer) valueMethod.invoke(annotation);
                                String listenerSetter = trackEventBase.listenerSetter();
                                Class<?> listenerType = trackEventBase.listenerType();
                                String methodName = trackEventBase.methodName();
                                Method locationMethod = annType.getDeclaredMethod("location");
                                Method eventNameMethod = annType.getDeclaredMethod("eventName");
                                String location = (String) locationMethod.invoke(annotation);
                                String eventName = (String) eventNameMethod.invoke(annotation);

                                DynamicTrackProxyHandler proxyHandler = new DynamicTrackProxyHandler();
                                Class<?> classType = Tracker.class;
                                // Fails with NoSuchMethodException unless Tracker has a public
                                // method with the name from invoke() taking (String, String).
                                Method trackMethod = classType.getMethod(trackEventBase.invoke(), String.class, String.class);
                                proxyHandler.addMethod(methodName + "track", trackMethod);
                                proxyHandler.addMethodParam(trackMethod, new Object[]{location, eventName});
                                // The context matters only if this is the first
                                // Tracker.getInstance call.
                                proxyHandler.addHandler(methodName + "track", Tracker.getInstance(contentView.getContext()));
                                // The annotated method is later invoked with the listener's
                                // arguments, so its parameters must match the listener method, for
                                // example one View for onClick.
                                proxyHandler.addMethod(methodName, method);
                                proxyHandler.addHandler(methodName, handler);
                                Logger.info("注入事件跟踪器");
                                Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                                        new Class<?>[]{listenerType}, proxyHandler);

                                View view = contentView.findViewById(viewId);
                                if (view != null) {
                                    // Looks up the public setter on the view's runtime class, for
                                    // example setOnClickListener(View.OnClickListener).
                                    Method setter = view.getClass().getMethod(listenerSetter, listenerType);
                                    setter.invoke(view, listener);
                                }


                                // The catch clauses below do not catch this exception, so an
                                // unknown id stops injectTrack and leaves the remaining methods
                                // unbound.
                                if (view == null) {
                                    throw new IllegalArgumentException(method.getName() + "() have a invalid id with event component");
                                }
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

}
