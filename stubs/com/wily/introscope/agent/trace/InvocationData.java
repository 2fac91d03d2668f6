// Stand-in for the monitoring agent's API (the host that loads this extension); no registry serves it.
package com.wily.introscope.agent.trace;

/**
 * One traced call: the object it was made on, its parameters and its return value.
 */
public class InvocationData {

	private final Object invocationObject;
	private final Object[] parameters;
	private final Object returnValue;

	public InvocationData(Object invocationObject, Object[] parameters, Object returnValue) {
		this.invocationObject = invocationObject;
		this.parameters = parameters;
		this.returnValue = returnValue;
	}

	public Object getInvocationObject() {
		return invocationObject;
	}

	public Object getInvocationParameterAsObject(int index) {
		return parameters[index];
	}

	public Object getInvocationReturnValueAsObject() {
		return returnValue;
	}

}
