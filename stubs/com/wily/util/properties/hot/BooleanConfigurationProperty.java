// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

/**
 * A hot boolean setting: once added to the ConfigurationManager, each new value reaches set(Object).
 */
public class BooleanConfigurationProperty {

	final String key;
	final boolean defaultValue;

	public BooleanConfigurationProperty(String key, boolean defaultValue, String description, boolean hot,
			boolean persistent, IModuleFeedbackChannel log, Module module, Object localizer) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * Takes a new value, a Boolean; subclasses act on it.
	 */
	public void set(Object value) {
	}

}
