// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace.backendprotocols;

import java.net.URI;

public class BackendProtocolsConstants {

	public static final URI UNKNOWN_URI = URI.create("unknown");

}
