// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.util.feedback;

/**
 * The agent's log.
 */
public interface IModuleFeedbackChannel {

	boolean isDebugEnabled(Module module);

	boolean isTraceEnabled(Module module);

	void debug(Module module, String message);

	void error(Module module, String message, Throwable error);

	void warn(String message);

}
