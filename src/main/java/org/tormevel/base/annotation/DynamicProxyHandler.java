/*
 * Serves as the invocation handler behind generated listener proxies. It forwards each call to a
 * method of a target object, matching only by the called method's name.
 */
package org.tormevel.base.annotation;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.tormevel.base.utils.Logger;

public class DynamicProxyHandler implements InvocationHandler {

    private final HashMap<String, Method> methodMap = new HashMap<>();
    /**
     * Weak reference, so the proxy does not keep the target alive; once the target is collected,
     * every call returns null.
     */
    private WeakReference<Object> handlerRef;

    public DynamicProxyHandler(Object handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public void addMethod(String name, Method method) {
        methodMap.put(name, method);
    }

    public Object getHandler() {
        return this.handlerRef.get();
    }

    public void setHandler(Object handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object handler = handlerRef.get();
        if (handler != null) {
            String name = method.getName();
            // The lookup is by name only, so any listener method with a registered name goes to
            // the same target method with the arguments unchanged; names never added return null.
            method = methodMap.get(name);
            if (method != null) {
                Logger.info(name + "()被调用，实际执行方法为：" + handler.toString() + "的" + method.getName()
                        + "()");
                return method.invoke(handler, args);
            }
        }
        return null;
    }
}
