// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace;

import com.wily.introscope.agent.IAgent;
import com.wily.util.properties.AttributeListing;

/**
 * A tracer that is its own factory: the agent calls it at the start and the finish of each traced
 * method.
 */
public abstract class ASingleInstanceTracerFactory {

	public ASingleInstanceTracerFactory(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
	}

	public abstract void ITracer_startTrace(int tracerIndex, InvocationData data);

	public abstract void ITracer_finishTrace(int tracerIndex, InvocationData data);

	public abstract ReentrancyLevel ITracerFactory_getReentrancyLevel();

	public abstract boolean ITracerFactory_isShutoff();

}
