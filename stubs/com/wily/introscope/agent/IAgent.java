// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.hot.ConfigurationManager;

public interface IAgent {

	ConfigurationManager IAgent_getConfigurationManager();

	IModuleFeedbackChannel IAgent_getModuleFeedback();

	Object IAgent_getStringLocalizer();

}
