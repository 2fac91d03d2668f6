// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace.backend.http.dataresolver;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.InvocationData;

import java.net.URI;

public interface HttpDataResolver {

	URI getUri(IAgent agent, InvocationData data);

	String getHttpMethod(IAgent agent, InvocationData data);

	int getHttpStatusCode(IAgent agent, InvocationData data);

	String getHttpStatusMessage(IAgent agent, InvocationData data);

}
