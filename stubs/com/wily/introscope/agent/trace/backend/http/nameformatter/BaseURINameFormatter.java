// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace.backend.http.nameformatter;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;

/**
 * Names an HTTP backend by its type and the URI that its resolver gives.
 */
public abstract class BaseURINameFormatter {

	public BaseURINameFormatter(IAgent agent) {
	}

	public abstract String getType(InvocationData data);

	public abstract HttpDataResolver getURIResolver();

}
