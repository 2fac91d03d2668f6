// Stand-in for the monitoring agent (the host that loads this extension); not part of the extension.
package standin;

import com.ca.apm.agent.extension.okhttp.OkHttpClientBackendTracer;
import com.ca.apm.agent.extension.okhttp.OkHttpClientCorrelationTracer;
import com.ca.apm.agent.extension.okhttp.OkHttpDataResolver;
import com.ca.apm.agent.extension.okhttp.OkHttpNameFormatter;
import com.ca.apm.agent.extension.okhttp.OkHttpService;
import com.sun.net.httpserver.HttpServer;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.backend.http.dataresolver.HttpDataResolver;
import com.wily.util.properties.AttributeListing;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

/**
 * Does the agent's part: starts the extension, then makes a real OkHttp call to a loopback server
 * for each path given, traced as the agent traces it, and prints what the extension read.
 */
public class Main {

	public static void main(String[] paths) throws Exception {
		final StandInAgent agent = new StandInAgent(System.getProperties(), Boolean.getBoolean("debug"), System.out);
		new OkHttpService().IAgentService_startService(agent, new HashMap<>());
		System.out.println("Mask query parameters: " + OkHttpDataResolver.getMaskParameterValue());

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();

		AttributeListing parameters = new AttributeListing();
		ProbeIdentification probe = new ProbeIdentification();
		OkHttpClientCorrelationTracer correlationTracer = new OkHttpClientCorrelationTracer(agent, parameters, probe,
				null);
		final HttpDataResolver resolver = new OkHttpClientBackendTracer(agent, parameters, probe, null)
				.getDataResolver();
		final OkHttpNameFormatter formatter = new OkHttpNameFormatter(agent);
		// The agent traces intercept(Chain): the chain is its parameter, the response its return value.
		OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
			Response response = chain.proceed(chain.request());
			InvocationData data = new InvocationData(null, new Object[] { chain }, response);
			String correlationId = chain.request().header("CorID");
			System.out.println(formatter.getType(data) + ": " + resolver.getHttpMethod(agent, data) + " "
					+ resolver.getUri(agent, data) + " -> " + resolver.getHttpStatusCode(agent, data) + " "
					+ resolver.getHttpStatusMessage(agent, data) + ", CorID: "
					+ (correlationId == null ? "none sent" : correlationId));
			return response;
		}).build();

		String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		for (String path : paths) {
			Request.Builder builder = new Request.Builder().url(base + path);
			correlationTracer.ITracer_startTrace(0, new InvocationData(builder, new Object[0], null));
			client.newCall(builder.build()).execute().close();
		}
		server.stop(0);
	}

}
