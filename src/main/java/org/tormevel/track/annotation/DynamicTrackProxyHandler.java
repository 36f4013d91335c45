/*
 * Handles calls on a generated listener proxy. Maps keyed by listener method name hold the
 * annotated method and its owner. Keys with "track" appended hold the Tracker method and instance,
 * with fixed arguments stored per tracking method.
 */
package org.tormevel.track.annotation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.tormevel.base.utils.Logger;

public class DynamicTrackProxyHandler implements InvocationHandler {
    private final HashMap<String, Object> handlerMap = new HashMap<>();
    private final HashMap<String, Method> methodMap = new HashMap<>();
    private final HashMap<Method, Object[]> methodParamMap = new HashMap<>();


    public void addMethod(String name, Method method) {
        methodMap.put(name, method);
    }

    public void addMethodParam(Method method, Object[] params) {
        methodParamMap.put(method, params);
    }

    public void addHandler(String name, Object handler) {
        handlerMap.put(name, handler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // For a call such as onClick, first runs the tracking method with its stored arguments,
        // ignoring the listener's own, then the annotated method with the listener's arguments.
        // Returns null when no annotated method is registered.
        String name = method.getName();
        Method trackMethod = methodMap.get(name + "track");
        Object tracker = handlerMap.get(name + "track");
        Method originMethod = methodMap.get(name);
        Object originHandler = handlerMap.get(name);
        if (trackMethod != null && tracker != null) {
            trackMethod.invoke(tracker, methodParamMap.get(trackMethod));
            Logger.info("事件跟踪器执行");
        }
        if (originMethod != null && originHandler != null) {
            return originMethod.invoke(originHandler, args);
        }
        return null;
    }

}
