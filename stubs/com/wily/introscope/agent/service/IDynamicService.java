// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.service;

import com.wily.introscope.agent.IAgent;

import java.util.Map;

public interface IDynamicService {

	int IAgentService_getServiceVersion();

	void IAgentService_startService(IAgent agent, Map runningServices) throws Exception;

	void IAgentService_stopService(IAgent agent) throws Exception;

}
