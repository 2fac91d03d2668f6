/*
 * Reflection helpers that walk OkHttp objects without compiling against OkHttp. Each getter calls
 * one zero-argument method by name, logs the result at debug level under the okhttp module and
 * returns it raw, letting reflection exceptions propagate to callers that catch them.
 * maskQueryParameters replaces every query value in a URI string.
 */
package com.ca.apm.agent.extension.okhttp.util;

import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

import java.lang.reflect.InvocationTargetException;

public class OkHttpUtil {

	/**
	 * Shared logging module that the classes of this extension use to gate and tag their debug and
	 * error output.
	 */
	public static final Module module = new Module("okhttp");

	private OkHttpUtil() {
	}

	/**
	 * Returns whatever code() yields, boxed; OkHttpDataResolver unboxes it to an int.
	 */
	public static Object getCodeObject(Object responseObject, IModuleFeedbackChannel log)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object codeObject = ReflectionUtils.invokeMethodOnObject(responseObject, "code", new Class<?>[] {},
				new Object[] {});
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Value of code object: " + codeObject);
		return codeObject;
	}

	/**
	 * Takes the traced method's return value as the response; it may be null, which callers treat
	 * as no response.
	 */
	public static Object getResponseObject(InvocationData invocationData, IModuleFeedbackChannel log) {
		Object responseObject = invocationData.getInvocationReturnValueAsObject();
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Value of response object: " + responseObject);
		return responseObject;
	}

	/**
	 * Parameter 0 of the traced method is taken as the chain; callers in OkHttpDataResolver stop
	 * when it is null.
	 */
	public static Object getChainObject(InvocationData invocationData, IModuleFeedbackChannel log) {
		Object chainObject = invocationData.getInvocationParameterAsObject(0);
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Value of chain object: " + chainObject);
		return chainObject;
	}

	public static Object getHttpMethodFromRequest(Object requestObject, IModuleFeedbackChannel log)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object httpMethod = ReflectionUtils.invokeMethodOnObject(requestObject, "method", new Class<?>[] {},
				new Object[] {});
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Value of httpMethod object: " + httpMethod);
		return httpMethod;
	}

	public static Object getUriObject(Object httpUrlObject, IModuleFeedbackChannel log)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object httpUriObject = ReflectionUtils.invokeMethodOnObject(httpUrlObject, "uri", new Class<?>[] {},
				new Object[] {});
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Uri object: " + httpUriObject);
		return httpUriObject;
	}

	public static Object getHttpUrlObject(Object requestObject, IModuleFeedbackChannel log)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object httpUrlObject = ReflectionUtils.invokeMethodOnObject(requestObject, "url", new Class<?>[] {},
				new Object[] {});
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "HttpUrl object: " + httpUrlObject);
		return httpUrlObject;
	}

	public static Object getRequestObject(Object chainObject, IModuleFeedbackChannel log)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object requestObject = ReflectionUtils.invokeMethodOnObject(chainObject, "request", new Class<?>[] {},
				new Object[] {});
		if (log.isDebugEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Request object: " + requestObject);
		return requestObject;
	}

	public static String maskQueryParameters(String uri) {
		String[] parts = uri.split("\\?");

		if (parts.length < 2) {
			return uri;
		}

		String[] keyValPairs = parts[1].split("&");

		StringBuilder query = new StringBuilder();
		boolean noAmperSentPreviously = true;

		for (int i = 0; i < keyValPairs.length; i++) {
			// An empty pair from "&&" splits to one empty key and yields "=???".
			String[] keyVal = keyValPairs[i].split("=");

			// append an '&' for key value pairs separation in case a key and val were
			// appended from previous iterations.
			if (noAmperSentPreviously) {
				noAmperSentPreviously = false;
			} else {
				query.append('&');
			}

			// mask the value
			query.append(keyVal[0]).append("=").append("???");
		}

		return parts[0] + "?" + query.toString();
	}

}
