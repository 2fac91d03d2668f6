// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace;

public enum ReentrancyLevel {
	kNone
}
