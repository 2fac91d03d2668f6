// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.util.feedback;

/**
 * The part of the agent that a log line comes from.
 */
public class Module {

	private final String name;

	public Module(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
