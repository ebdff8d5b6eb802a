package neo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls methods of optional components (such as the category module) that the code is not
 * compiled against.
 */
public class Reflector {

    private static final Class[][] WRAPPERS = {
        {boolean.class, Boolean.class}, {int.class, Integer.class}, {long.class, Long.class},
        {short.class, Short.class}, {byte.class, Byte.class}, {char.class, Character.class},
        {float.class, Float.class}, {double.class, Double.class},
    };

    private Reflector() {
    }

    /**
     * Calls the public method pMethod on pTarget. pTarget given as a String is a class name, and
     * a static method of that class is called. pArgs is null for no arguments, an Object[] of
     * arguments, or the single argument itself. Any failure is thrown as a RuntimeException; an
     * exception thrown by the method itself is passed on as it is when unchecked.
     */
    public static Object invoke(String pMethod, Object pArgs, Object pTarget) {
        Object[] args = pArgs == null ? new Object[0]
                : (pArgs instanceof Object[] ? (Object[]) pArgs : new Object[] {pArgs});
        try {
            Class cls = pTarget instanceof String ? Class.forName((String) pTarget) : pTarget.getClass();
            Object target = pTarget instanceof String ? null : pTarget;
            Method m = findMethod(cls, pMethod, args, target == null);
            if (m == null) {
                throw new NoSuchMethodException(cls.getName() + "." + pMethod + " with " + args.length + " argument(s)");
            }
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof RuntimeException) {
                throw (RuntimeException) e.getTargetException();
            }
            throw new NestedException("Reflector.invoke(" + pMethod + ")", e.getTargetException());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NestedException("Reflector.invoke(" + pMethod + ")", e);
        }
    }

    /**
     * Like invoke, but any failure (a missing class or method included) gives null.
     */
    public static Object invokeSilently(String pMethod, Object pArgs, Object pTarget) {
        try {
            return invoke(pMethod, pArgs, pTarget);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The signatures of the public methods of an object, or of the class when a Class is given.
     */
    public static List getMethodDescriptions(Object pTarget) {
        Class cls = pTarget instanceof Class ? (Class) pTarget : pTarget.getClass();
        Method[] methods = cls.getMethods();
        List result = new ArrayList(methods.length);
        for (int i = 0; i < methods.length; i++) {
            result.add(methods[i].toString());
        }
        return result;
    }

    private static Method findMethod(Class pClass, String pName, Object[] pArgs, boolean pStatic) {
        Method[] methods = pClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(pName) || (pStatic && !Modifier.isStatic(m.getModifiers()))) {
                continue;
            }
            Class[] types = m.getParameterTypes();
            if (types.length != pArgs.length) {
                continue;
            }
            boolean fits = true;
            for (int j = 0; j < types.length && fits; j++) {
                fits = pArgs[j] == null ? !types[j].isPrimitive() : wrap(types[j]).isInstance(pArgs[j]);
            }
            if (fits) {
                return m;
            }
        }
        return null;
    }

    private static Class wrap(Class pType) {
        for (int i = 0; i < WRAPPERS.length; i++) {
            if (WRAPPERS[i][0] == pType) {
                return WRAPPERS[i][1];
            }
        }
        return pType;
    }
}
