// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace;

/**
 * Names the probe that created a tracer; handed through only.
 */
public class ProbeIdentification {
}
