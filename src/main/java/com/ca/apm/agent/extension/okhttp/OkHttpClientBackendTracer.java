/*
 * Backend tracer for OkHttp calls that inherits all of its tracing from BaseHttpBackendTracer and
 * only supplies the source of HTTP data.
 */
package com.ca.apm.agent.extension.okhttp;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.introscope.agent.trace.backend.http.tracer.BaseHttpBackendTracer;
import com.wily.util.properties.AttributeListing;

public class OkHttpClientBackendTracer extends BaseHttpBackendTracer {

	public OkHttpClientBackendTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	/**
	 * Returns the shared singleton, so URI, method and status come from the same resolver that the
	 * name formatter uses.
	 */
	@Override
	public HttpDataResolver getDataResolver() {
		return OkHttpDataResolver.getInstance();
	}

}
