/*
 * Agent service whose start hook calls OkHttpDataResolver.init with the agent so the resolver is
 * set up before tracing; stopping does nothing, and the reported service version is 2.
 */
package com.ca.apm.agent.extension.okhttp;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.service.IDynamicService;

import java.util.Map;

public class OkHttpService implements IDynamicService {

	@Override
	public int IAgentService_getServiceVersion() {
		return 2;
	}

	@Override
	public void IAgentService_startService(IAgent iAgent, Map running_services) throws Exception {
		OkHttpDataResolver.init(iAgent);

	}

	@Override
	public void IAgentService_stopService(IAgent iAgent) throws Exception {

	}

}
