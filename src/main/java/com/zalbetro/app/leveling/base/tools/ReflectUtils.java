/*
 * Calls a method by name on an object through reflection, with zero, one or two parameters whose
 * exact types the caller gives. The shared invoke walks from the runtime class up through its
 * superclasses, so private and inherited methods are found. Failures are logged and yield null.
 */
package com.zalbetro.app.leveling.base.tools;

import java.lang.reflect.Method;

public class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeMethod(Object target, String name) {
        return invoke(target, name, new Class<?>[0], new Object[0]);
    }

    public static Object invokeMethod(Object target, String name, Object arg, Class<?> argCls) {
        return invoke(target, name, new Class<?>[]{argCls}, new Object[]{arg});
    }

    public static Object invokeMethod(Object target, String name, Object a1, Object a2, Class<?> c1, Class<?> c2) {
        return invoke(target, name, new Class<?>[]{c1, c2}, new Object[]{a1, a2});
    }

    /**
     * 从target的类向上逐级查找声明的方法（含private、protected）并调用，出错只记日志
     */
    private static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        // getDeclaredMethod looks at one class only, hence the loop. The match nearest the runtime
        // class wins, so a subclass override is chosen over the parent's.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // 到父类中查找
            } catch (Exception e) {
                // When the target method itself throws, invoke wraps it, and getCause gives the
                // exception thrown inside that method.
                LogUtils.error("invoke " + name + " failed: " + e.getCause());
                e.printStackTrace();
                return null;
            }
        }
        LogUtils.error("no method " + name + " in " + target.getClass().getName());
        return null;
    }
}
