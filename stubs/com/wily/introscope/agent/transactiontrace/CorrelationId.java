// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.transactiontrace;

import java.util.UUID;

public class CorrelationId {

	/**
	 * A new id for an outgoing call, fit for an HTTP header.
	 */
	public String getOutgoingCorrelationIdStrippedForHeader() {
		return UUID.randomUUID().toString();
	}

}
