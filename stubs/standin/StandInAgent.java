// Stand-in for the monitoring agent (the host that loads this extension); not part of the extension.
package standin;

import com.wily.introscope.agent.IAgent;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.properties.hot.ConfigurationManager;

import java.io.PrintStream;
import java.util.Properties;

/**
 * An agent whose configuration starts from the given settings and whose log writes to a console,
 * debug lines only when debug is on.
 */
public class StandInAgent implements IAgent {

	private final ConfigurationManager configuration;
	private final IModuleFeedbackChannel log;

	public StandInAgent(Properties settings, final boolean debug, final PrintStream console) {
		configuration = new ConfigurationManager(settings);
		log = new IModuleFeedbackChannel() {

			@Override
			public boolean isDebugEnabled(Module module) {
				return debug;
			}

			@Override
			public boolean isTraceEnabled(Module module) {
				return debug;
			}

			@Override
			public void debug(Module module, String message) {
				if (debug)
					console.println("[DEBUG] [" + module + "] " + message);
			}

			@Override
			public void error(Module module, String message, Throwable error) {
				console.println("[ERROR] [" + module + "] " + message + error);
			}

			@Override
			public void warn(String message) {
				console.println("[WARN] " + message);
			}
		};
	}

	@Override
	public ConfigurationManager IAgent_getConfigurationManager() {
		return configuration;
	}

	@Override
	public IModuleFeedbackChannel IAgent_getModuleFeedback() {
		return log;
	}

	@Override
	public Object IAgent_getStringLocalizer() {
		return null;
	}

}
