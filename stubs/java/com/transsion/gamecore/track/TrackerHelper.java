// Stand-in for com.transsion.gamecore's TrackerHelper: a registry of observers reached through one proxy per interface.
package com.transsion.gamecore.track;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerHelper {
    private static final List<Object> observers = new CopyOnWriteArrayList<>();

    public static void addObserver(Object observer) {
        observers.add(observer);
    }

    /** A proxy calling each method on every registered observer that implements type. */
    @SuppressWarnings("unchecked")
    public static <T> T getTracker(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                for (Object observer : observers) {
                    if (type.isInstance(observer)) method.invoke(observer, args);
                }
                return null;
            }
        });
    }
}
