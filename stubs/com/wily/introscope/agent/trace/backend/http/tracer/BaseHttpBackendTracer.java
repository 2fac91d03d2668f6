// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace.backend.http.tracer;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.util.properties.AttributeListing;

/**
 * A tracer of HTTP backend calls; the agent reads each call through its data resolver.
 */
public abstract class BaseHttpBackendTracer {

	public BaseHttpBackendTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
	}

	public abstract HttpDataResolver getDataResolver();

}
