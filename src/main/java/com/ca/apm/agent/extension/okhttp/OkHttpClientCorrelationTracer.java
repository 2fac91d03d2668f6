/*
 * When a traced OkHttp request builder is entered, this tracer adds a CorID header carrying the
 * outgoing correlation id by calling the builder's header method reflectively. Insertion is
 * skipped when the agent property com.wily.introscope.agent.httpheaderinsertion.enabled is exactly
 * "false", and the warning about that is logged once per tracer instance. Nothing happens when the
 * trace finishes.
 */
package com.ca.apm.agent.extension.okhttp;

import com.ca.apm.agent.extension.okhttp.util.OkHttpUtil;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.ReentrancyLevel;
import com.wily.introscope.agent.transactiontrace.CorrelationId;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.AttributeListing;

public class OkHttpClientCorrelationTracer extends ASingleInstanceTracerFactory {

	private final IAgent agent;

	private static final String CORRELATION_ID = "CorID"; 

	protected final IModuleFeedbackChannel log;

	/**
	 * Set after the first disabled-insertion warning so that later calls return silently; it is
	 * never reset, so the warning appears at most once per instance.
	 */
	private boolean warningLogged=false;
	
	public OkHttpClientCorrelationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
		this.agent= agent;
		log = agent.IAgent_getModuleFeedback();
	}	

	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {

	}

	@Override
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kNone;
	}

	@Override
	public boolean ITracerFactory_isShutoff() {
		return false;
	}
	/**
	 * To trace the correlation Id
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		log.debug(OkHttpUtil.module,"Start trace of OkhttpClientCorrelationTracer");
		String correlationIDEnabled = agent.IAgent_getConfigurationManager().getProperty("com.wily.introscope.agent.httpheaderinsertion.enabled");
		// Only the exact lowercase value "false" disables insertion; null, "FALSE" or any other
		// value lets the header be added.
		if(correlationIDEnabled!=null && correlationIDEnabled.equals("false")){ 
			if(!warningLogged)
			{
				log.warn("com.wily.introscope.agent.httpheaderinsertion.enabled is set to false, no correlation id will be sent");
				warningLogged=true;
			}
			return;
		}
		try
		{
			// The invocation object is the instance the probe fired on; if it is null, no header
			// is added and nothing is logged.
			Object builder=data.getInvocationObject();
			if(log.isDebugEnabled(OkHttpUtil.module))
				log.debug(OkHttpUtil.module,"OkhttpClientCorrelationTracer builder "+builder);
			if(builder!=null){
				CorrelationId correlationId=new CorrelationId();
				String correlationString = correlationId.getOutgoingCorrelationIdStrippedForHeader();
				// Errors from the reflective call land in the catch below, where they are logged
				// and never rethrown.
				ReflectionUtils.invokeMethodOnObject(builder, "header", new Class[]{String.class,String.class}, new Object[]{CORRELATION_ID,correlationString});
				if(log.isDebugEnabled(OkHttpUtil.module))
					log.debug(OkHttpUtil.module,"OkhttpClientCorrelationTracer correlationString "+correlationString);
			}
		}
		catch (Exception e) {
			log.error(OkHttpUtil.module,"Error Occurred in Start trace of OkhttpClientCorrelationTracer ", e);
		}

	}

}
