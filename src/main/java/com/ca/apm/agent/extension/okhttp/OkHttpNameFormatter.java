/*
 * Names OkHttp backends for the URI-based formatter base: the type is always the constant "OkHttp
 * Client", and the URI source is the shared OkHttpDataResolver singleton that the backend tracer
 * also uses.
 */
package com.ca.apm.agent.extension.okhttp;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.introscope.agent.trace.backend.http.nameformatter.BaseURINameFormatter;

public class OkHttpNameFormatter extends BaseURINameFormatter{

	private static final String DEFAULT = "OkHttp Client";
	
	public OkHttpNameFormatter(IAgent iAgent) {
		super(iAgent);
	}

	@Override
	public String getType(InvocationData data) {
		return DEFAULT;
	}

	@Override
	public HttpDataResolver getURIResolver() {
		return OkHttpDataResolver.getInstance();
	}

}
