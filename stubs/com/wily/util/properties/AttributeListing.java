// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.util.properties;

/**
 * A tracer's parameters from the probe definition; handed through only.
 */
public class AttributeListing {
}
