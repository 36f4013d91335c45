/*
 * Does reflection-based view binding. inject reads the holder class's Layout annotation, inflates
 * that layout, then fills ViewIn and InflateView fields and binds event methods to views through
 * proxy listeners. Fields and methods are scanned only on the holder's own class and its direct
 * superclass, so members declared higher up are never injected. injectView2Adapter only inflates
 * the row layout against a parent, and fields are filled by a separate call to
 * injectViewField2Obj.
 */
package org.tormevel.base.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import rx.Observable;

public class InjectManager {

    private static final String LAYOUT_RES_ID_TIP = "LAYOUT_RES_ID NOT CORRECT";
    private static final String VIEW_RES_ID_TIP = "VIEW_RES_ID NOT CORRECT";

    private InjectManager() {
    }

    /**
     * 注入BaseActivity的View 必加
     */
    public static View inject(Object holder, Context context) {
        Class<?> clazz = holder.getClass();
        Layout layout = clazz.getAnnotation(Layout.class);
        if (layout != null) {
            // Fields are injected before events, and both read from this same root view.
            View parentView = View.inflate(context, layout.value(), null);
            injectViewField2Obj(holder, parentView);
            injectEvent2Obj(holder, parentView);
            return parentView;
        }
        return null;
    }

    /**
     * 注入到适配器
     */
    public static View injectView2Adapter(Object holder, Context context, ViewGroup parent) {
        Class<?> clazz = holder.getClass();
        Layout layout = clazz.getAnnotation(Layout.class);
        if (layout == null)
            throw new RuntimeException(LAYOUT_RES_ID_TIP);
        // With attachToRoot false, the parent supplies layout params but the view is not added to
        // it.
        return LayoutInflater.from(context).inflate(layout.value(), parent, false);
    }

    private static View initParentView(Object holder, Context context) {
        Class<?> clazz = holder.getClass();
        Layout layout = clazz.getAnnotation(Layout.class);
        if (layout == null)
            throw new RuntimeException(LAYOUT_RES_ID_TIP);
        return View.inflate(context, layout.value(), null);
    }

    /**
     * 利用InflateView和ViewIn注解注入View
     *
     * @param holder     View属性所在对象
     * @param parentView 布局View
     */
    public static void injectViewField2Obj(Object holder, View parentView) {
        final Field[] ownFields = holder.getClass().getDeclaredFields();
        // This reaches one level up only; grandparent fields are left out.
        final Field[] superFields = holder.getClass().getSuperclass().getDeclaredFields();

        final Field[] fields = new Field[ownFields.length + superFields.length];

        System.arraycopy(ownFields, 0, fields, 0, ownFields.length);

        System.arraycopy(superFields, 0, fields, ownFields.length, superFields.length);

        // Observable.from with no scheduler emits each field synchronously, so all fields have
        // been processed by the time subscribe returns.
        Observable.from(fields).subscribe(field -> {
            field.setAccessible(true);

            final ViewIn bind = field.getAnnotation(ViewIn.class);
            final InflateView inflateView = field.getAnnotation(InflateView.class);

            try {
                // A field that carries both annotations is first set to the inflated view and then
                // overwritten by the findViewById result below.
                if (inflateView != null) {
                    final int resId = inflateView.value();
                    // This RuntimeException is not caught by the IllegalAccessException handler,
                    // so it stops injection of the remaining fields and reaches the subscriber as
                    // an error.
                    if (resId == 0)
                        throw new RuntimeException(VIEW_RES_ID_TIP);
                    field.set(holder, View.inflate(parentView.getContext(), resId, null));
                }

                if (bind != null) {
                    if (bind.value() == 0)
                        throw new RuntimeException(VIEW_RES_ID_TIP);

                    // findViewById returns null when the id is not in this layout, so the field
                    // then holds null.
                    field.set(holder, parentView.findViewById(bind.value()));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 注入用到EventBase的注解事件
     */
    private static void injectEvent2Obj(Object holder, View parentView) {

        final Method[] ownMethods = holder.getClass().getDeclaredMethods();
        final Method[] superMethods = holder.getClass().getSuperclass().getDeclaredMethods();
        final Method[] methods = new Method[ownMethods.length + superMethods.length];

        System.arraycopy(ownMethods, 0, methods, 0, ownMethods.length);
        System.arraycopy(superMethods, 0, methods, ownMethods.length, superMethods.length);

        if (methods.length > 0) {
            for (Method method : methods) {

                method.setAccessible(true);

                Annotation[] annotations = method.getAnnotations();
                if (annotations == null || annotations.length <= 0) {
                    continue;
                }

                for (Annotation event : annotations) {
                    Class<? extends Annotation> eventType = event.annotationType();
                    // Only annotations that are themselves annotated with EventBase count. For
                    // example, with setter setOnClickListener, type View.OnClickListener and
                    // method onClick, the view receives a proxy whose onClick runs this annotated
                    // method.
                    EventBase eventBase = eventType.getAnnotation(EventBase.class);
                    if (eventBase == null) {
                        continue;
                    }

                    try {
                        // 注解上设置的值为必设值方法
                        Method valueMethod = eventType.getDeclaredMethod("value");
                        // The result is cast to Integer below, so the event annotation's value
                        // must be a single int id; any other type fails the cast and is caught and
                        // printed.
                        Object resIds = valueMethod.invoke(event);

                        // 注解上设置的方法名
                        String listenerSetter = eventBase.listenerSetter();

                        // 需要的事件处理器
                        Class<?> listenerType = eventBase.listenerType();
                        String methodName = eventBase.methodName();
                        // 事件处理器 事件处理器处理函数->真正的方法对象
                        DynamicProxyHandler handler = new DynamicProxyHandler(holder);
                        handler.addMethod(methodName, method);

                        // 生成事件处理器的代理类
                        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                                new Class<?>[]{listenerType}, handler);

                        // 获取需要事件绑定的View

                        View view = parentView.findViewById((Integer)resIds);
                        Class<? extends View> clazz = view.getClass();
                        // getMethod finds only public methods, including inherited ones, whose
                        // single parameter is exactly listenerType.
                        Method setter = clazz.getMethod(listenerSetter, listenerType);

                        // 绑定View事件
                        setter.invoke(view, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
