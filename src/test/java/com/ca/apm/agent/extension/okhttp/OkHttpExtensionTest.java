package com.ca.apm.agent.extension.okhttp;

import static com.ca.apm.agent.extension.okhttp.OkHttpDataResolver.OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.apm.agent.extension.okhttp.util.OkHttpUtil;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.introscope.agent.trace.backendprotocols.BackendProtocolsConstants;
import com.wily.util.properties.hot.ConfigurationManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import standin.StandInAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Runs the extension as the agent joins it, on real OkHttp calls to a loopback server.
 */
public class OkHttpExtensionTest {

	private static final String INSERTION_KEY = "com.wily.introscope.agent.httpheaderinsertion.enabled";
	/**
	 * Gathers every log line the shared agent writes during the whole run, so text checks on it
	 * also see output from earlier tests.
	 */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Debug is off, so only warn and error lines reach the console.
	 */
	private static final StandInAgent agent = new StandInAgent(new Properties(), false, new PrintStream(console, true));
	private static final ConfigurationManager configuration = agent.IAgent_getConfigurationManager();
	private static final HttpDataResolver resolver = new OkHttpClientBackendTracer(agent, null, null, null)
			.getDataResolver();

	@Rule
	public final MockWebServer server = new MockWebServer();

	/**
	 * The interceptor runs synchronously inside execute(), so once execute() returns, this holds
	 * the last call's record.
	 */
	private InvocationData traced;

	// Stands where the agent traces intercept(Chain).
	private final OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
		Response response = chain.proceed(chain.request());
		// Matches the traced method: no invocation object, the chain as parameter 0, and the
		// response as the return value.
		traced = new InvocationData(null, new Object[] { chain }, response);
		return response;
	}).build();

	@BeforeClass
	public static void startService() throws Exception {
		new OkHttpService().IAgentService_startService(agent, new HashMap<>());
	}

	private InvocationData call(Request.Builder builder) throws IOException {
		// Each call uses up one queued response; this status line gives the code 202 and the
		// message "Taken In" that resolvesTracedCall checks.
		server.enqueue(new MockResponse().setStatus("HTTP/1.1 202 Taken In"));
		client.newCall(builder.build()).execute().close();
		return traced;
	}

	private void callWithCorrelation(OkHttpClientCorrelationTracer tracer) throws IOException {
		Request.Builder builder = new Request.Builder().url(server.url("/"));
		// The tracer sees the builder before build(), so any header it adds ends up in the request
		// that is sent.
		tracer.ITracer_startTrace(0, new InvocationData(builder, new Object[0], null));
		call(builder);
	}

	@Test
	public void maskPropertyChangesReachTheResolver() {
		assertTrue(OkHttpDataResolver.getMaskParameterValue());
		configuration.setProperty(OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY, "false");
		assertFalse(OkHttpDataResolver.getMaskParameterValue());
		configuration.setProperty(OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY, "true");
		assertTrue(OkHttpDataResolver.getMaskParameterValue());
	}

	@Test
	public void resolvesTracedCall() throws Exception {
		InvocationData data = call(new Request.Builder().url(server.url("/orders?id=7&flag")).method("DELETE", null));
		// Masking is on by default, so "id=7&flag" becomes "id=???&flag=???"; the parameter with
		// no value also gets the mask.
		assertEquals(server.url("/orders") + "?id=???&flag=???", resolver.getUri(agent, data).toString());
		assertEquals("DELETE", resolver.getHttpMethod(agent, data));
		assertEquals(202, resolver.getHttpStatusCode(agent, data));
		assertEquals("Taken In", resolver.getHttpStatusMessage(agent, data));

		configuration.setProperty(OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY, "false");
		try {
			// With masking off, the resolver returns the raw URI unchanged.
			assertEquals(server.url("/orders?id=7&flag").uri(), resolver.getUri(agent, data));
		} finally {
			configuration.setProperty(OKHTTP_PARAMETER_MASK_HOTPROPERTY_KEY, "true");
		}
	}

	@Test
	public void namesBackendWithSharedResolver() throws Exception {
		InvocationData data = call(new Request.Builder().url(server.url("/a?b=c")));
		OkHttpNameFormatter formatter = new OkHttpNameFormatter(agent);
		assertEquals("OkHttp Client", formatter.getType(data));
		assertEquals(resolver.getUri(agent, data), formatter.getURIResolver().getUri(agent, data));
	}

	@Test
	public void sendsCorrelationIdUnlessHeaderInsertionIsOff() throws Exception {
		OkHttpClientCorrelationTracer tracer = new OkHttpClientCorrelationTracer(agent, null, null, null);
		callWithCorrelation(tracer);
		assertNotNull(server.takeRequest().getHeader("CorID"));

		configuration.setProperty(INSERTION_KEY, "false");
		try {
			callWithCorrelation(tracer);
			callWithCorrelation(tracer);
		} finally {
			configuration.setProperty(INSERTION_KEY, "true");
		}
		// takeRequest() returns requests in arrival order, and the first was already taken at the
		// earlier check, so these two are the calls made with insertion off.
		assertNull(server.takeRequest().getHeader("CorID"));
		assertNull(server.takeRequest().getHeader("CorID"));
		// With the limit -1, one occurrence splits into 2 pieces, so the message must appear
		// exactly once, even though two calls were made.
		assertEquals(2, console.toString().split("no correlation id will be sent", -1).length);
	}

	@Test
	public void fallsBackWhenChainOrResponseIsMissingOrUnreadable() {
		// A null chain, and arguments of the wrong type: each must give UNKNOWN_URI, null, -1 and
		// null instead of an exception.
		InvocationData[] broken = { new InvocationData(null, new Object[] { null }, null),
				new InvocationData(null, new Object[] { "not a chain" }, "not a response") };
		for (InvocationData data : broken) {
			assertEquals(BackendProtocolsConstants.UNKNOWN_URI, resolver.getUri(agent, data));
			assertNull(resolver.getHttpMethod(agent, data));
			assertEquals(-1, resolver.getHttpStatusCode(agent, data));
			assertNull(resolver.getHttpStatusMessage(agent, data));
		}
		assertTrue(console.toString().contains("Exception in getUri"));
	}

	@Test
	public void masksEveryQueryValue() {
		assertEquals("http://h/p", OkHttpUtil.maskQueryParameters("http://h/p"));
		// Everything after a key's first '=' is masked, so "a=b=c" becomes "a=???".
		assertEquals("http://h/p?a=???&d=???", OkHttpUtil.maskQueryParameters("http://h/p?a=b=c&d=e"));
	}

}
