package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Service registry: an interface is registered with the name of the class that implements it,
 * and that class is created once, on the first getManager.
 */
public class DBTClient {
    private static final Map<Class<?>, String> classNames = new HashMap<>();
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized void registerManager(Class<?> interfaceClass, String className) {
        classNames.put(interfaceClass, className);
    }

    public static synchronized <T> T getManager(Class<T> interfaceClass) {
        Object manager = managers.get(interfaceClass);
        if (manager == null) {
            String className = classNames.get(interfaceClass);
            if (className == null) {
                throw new IllegalStateException("no manager registered for " + interfaceClass.getName());
            }
            try {
                manager = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
            managers.put(interfaceClass, manager);
        }
        return interfaceClass.cast(manager);
    }
}
