// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.util;

import java.lang.reflect.InvocationTargetException;

public class ReflectionUtils {

	/**
	 * Calls the public method of that name and those parameter types on the object.
	 */
	public static Object invokeMethodOnObject(Object object, String methodName, Class<?>[] parameterTypes,
			Object[] arguments) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		return object.getClass().getMethod(methodName, parameterTypes).invoke(object, arguments);
	}

}
