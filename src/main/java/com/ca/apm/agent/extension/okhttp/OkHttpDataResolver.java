/*
 * Extracts the URI, HTTP method, status code and status message from a traced OkHttp call by
 * reflection. The first argument of the traced method is used as the chain, which yields the
 * request and then its URL and URI, while the method's return value is treated as the response.
 * One shared instance serves both the backend tracer and the name formatter. init must run first,
 * which the service does on start, because it sets the static agent and registers the mask hot
 * property. Each getter logs any exception and falls back to UNKNOWN_URI, null or -1.
 */
package com.ca.apm.agent.extension.okhttp;

import com.ca.apm.agent.extension.okhttp.util.OkHttpUtil;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.introscope.agent.trace.backendprotocols.BackendProtocolsConstants;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.hot.BooleanConfigurationProperty;
import com.wily.util.properties.hot.ConfigurationManager;

import java.net.URI;

public class OkHttpDataResolver implements HttpDataResolver {

	private static IAgent fAgent;
	private static boolean initialized = false;
	/**
	 * Holds the last value delivered to the hot-property callback in initialize, and stays false
	 * until that callback runs.
	 */
	private static boolean maskParameterValue;

	public static final String OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY = "introscope.agent.okhttp.maskQueryParameters";
	public static final boolean OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY_DEFAULT_VAL = true;
	protected IModuleFeedbackChannel log;

	private static final HttpDataResolver instance = new OkHttpDataResolver();

	private OkHttpDataResolver() {
	}

	public static HttpDataResolver getInstance() {
		return instance;
	}

	/**
	 * Replaces the agent on every call but registers the hot property only on the first, so a
	 * second start reuses the existing registration.
	 */
	public static void init(IAgent iAgent) {
		fAgent = iAgent;
		if (!initialized) {
			initialize();
			initialized = true;
		}
	}

	/**
	 * allows custom actions to be done during initialization
	 */
	private static void initialize() {
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		BooleanConfigurationProperty okhttpParameterMaskProperty = new BooleanConfigurationProperty(
				OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY, OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY_DEFAULT_VAL,
				"Default boolean value for Parameter Mask in OkHttp Extension", true, true,
				fAgent.IAgent_getModuleFeedback(), OkHttpUtil.module, fAgent.IAgent_getStringLocalizer()) {

			// Each change of the property arrives here as a Boolean and is copied into the static
			// field through setMaskParameterValue.
			@Override
			public void set(Object newParameterMaskValue) {
				OkHttpDataResolver.setMaskParameterValue((Boolean) newParameterMaskValue);
			}
		};
		configManager.add(okhttpParameterMaskProperty, true);
	}

	public static boolean getMaskParameterValue() {
		return maskParameterValue;
	}

	/**
	 * Logs through fAgent, so it needs init to have run first.
	 */
	public static void setMaskParameterValue(boolean maskParameterValue) {
		OkHttpDataResolver.maskParameterValue = maskParameterValue;
		if (fAgent.IAgent_getModuleFeedback().isDebugEnabled(OkHttpUtil.module))
			fAgent.IAgent_getModuleFeedback().debug(OkHttpUtil.module,
					"Mask Parameter value set at: " + maskParameterValue);
	}

	@Override
	public URI getUri(IAgent iAgent, InvocationData invocationData) {
		log = iAgent.IAgent_getModuleFeedback();
		// Keeps UNKNOWN_URI when the chain, request, HttpUrl or uri() result is missing, when
		// uri() returns something other than java.net.URI, or when any step throws.
		URI uri = BackendProtocolsConstants.UNKNOWN_URI;
		try {
			Object chainObject = OkHttpUtil.getChainObject(invocationData, log);
			if (chainObject != null) {
				Object requestObject = OkHttpUtil.getRequestObject(chainObject, log);
				if (requestObject != null) {
					Object httpUrlObject = OkHttpUtil.getHttpUrlObject(requestObject, log);
					if (httpUrlObject != null) {
						Object httpUriObject = OkHttpUtil.getUriObject(httpUrlObject, log);
						if (httpUriObject instanceof URI) {
							String uriString = getUriString(iAgent, httpUriObject);
							// The URI is rebuilt from the string, so the masked query values, not
							// the originals, end up in the result.
							uri = new URI(uriString);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(OkHttpUtil.module, "Exception in getUri of OkHttpDataResolver: ", e);
		}
		if (log.isTraceEnabled(OkHttpUtil.module))
			log.debug(OkHttpUtil.module, "Uri returned from okhttp: " + uri);
		return uri;
	}

	@Override
	public String getHttpMethod(IAgent iAgent, InvocationData invocationData) {
		try {
			log = iAgent.IAgent_getModuleFeedback();
			Object chainObject = OkHttpUtil.getChainObject(invocationData, log);
			if (chainObject == null) {
				return null;
			}
			Object requestObject = OkHttpUtil.getRequestObject(chainObject, log);
			if (requestObject == null) {
				return null;
			}
			// A non-String result, including null, yields null, the same as a missing chain or
			// request.
			Object httpMethod = OkHttpUtil.getHttpMethodFromRequest(requestObject, log);
			if (!(httpMethod instanceof String)) {
				return null;
			}
			return (String) httpMethod;
		} catch (Exception e) {
			log.error(OkHttpUtil.module, "Error in getHttpMethod", e);
		}
		return null;
	}

	@Override
	public int getHttpStatusCode(IAgent iAgent, InvocationData invocationData) {
		// -1 marks an unknown status: no response, no code, or an exception.
		int returnStatusCode = -1;
		try {
			log = iAgent.IAgent_getModuleFeedback();
			Object responseObject = OkHttpUtil.getResponseObject(invocationData, log);
			if (responseObject != null) {
				Object codeObject = OkHttpUtil.getCodeObject(responseObject, log);
				if (codeObject != null) {
					// Unboxes the reflected Integer; any other type throws ClassCastException,
					// which is logged, and -1 is returned.
					returnStatusCode = (int) codeObject;
				}
			}

		} catch (Exception e) {
			log.error(OkHttpUtil.module, "Error in getHttpStatusCode", e);
		}
		return returnStatusCode;
	}

	@Override
	public String getHttpStatusMessage(IAgent iAgent, InvocationData invocationData) {
		log = iAgent.IAgent_getModuleFeedback();
		try {
			Object responseObject = OkHttpUtil.getResponseObject(invocationData, log);

			if (responseObject == null) {
				return null;
			}

			Object messageObject = ReflectionUtils.invokeMethodOnObject(responseObject, "message", new Class<?>[] {},
					new Object[] {});
			if (log.isDebugEnabled(OkHttpUtil.module))
				log.debug(OkHttpUtil.module, "Value of message object: " + messageObject);

			if (messageObject == null) {
				return null;
			}

			// A non-String message fails this cast and, through the catch, becomes null.
			return (String) messageObject;
		} catch (Exception e) {
			log.error(OkHttpUtil.module, "Error in getHttpStatusMessage", e);
		}

		return null;
	}

	private String getUriString(IAgent iAgent, Object httpUriObject) {
		String uriString = httpUriObject.toString();
		String mask = iAgent.IAgent_getConfigurationManager().getProperty(OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY);

		if (mask == null || !mask.equals("false")) {
			uriString = OkHttpUtil.maskQueryParameters(uriString);
		}

		return uriString;
	}

}
