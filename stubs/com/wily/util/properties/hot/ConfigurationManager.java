// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.util.properties.hot;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The agent's settings as strings, and the hot properties that follow their changes.
 */
public class ConfigurationManager {

	private final Properties values = new Properties();
	private final Map<String, BooleanConfigurationProperty> hotProperties = new HashMap<>();

	public ConfigurationManager(Properties initialValues) {
		values.putAll(initialValues);
	}

	public String getProperty(String key) {
		return values.getProperty(key);
	}

	/**
	 * Registers a hot property; with applyNow it gets its current value, or its default, at once.
	 */
	public void add(BooleanConfigurationProperty property, boolean applyNow) {
		hotProperties.put(property.key, property);
		if (applyNow) {
			String value = getProperty(property.key);
			property.set(value == null ? property.defaultValue : Boolean.valueOf(value));
		}
	}

	/**
	 * Changes a setting, as the agent does when its configuration is edited.
	 */
	public void setProperty(String key, String value) {
		values.setProperty(key, value);
		BooleanConfigurationProperty property = hotProperties.get(key);
		if (property != null)
			property.set(Boolean.valueOf(value));
	}

}
