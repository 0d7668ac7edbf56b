/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class BeanUtil {

	/** Returns the public method with the given name and parameter types, or null when there is none. */
	public static Method findMethod(Class<?> type, String name, Class<?>[] paramTypes) {
		try {
			return type.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** Invokes the method; checked reflection exceptions come out as a RuntimeException. */
	public static Object invoke(Object target, Method method, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException("Failed to invoke " + method, cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Failed to invoke " + method, e);
		}
	}

}
