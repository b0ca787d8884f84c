package obvatia.ws.cardconnect;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the CardConnect payment gateway (REST), an outside service. It answers an
 * authorisation (POST .../cardconnect/rest/auth, JSON) in the gateway's own JSON at
 * http://localhost:port/cardconnect/rest, the URL of the plant's payment credentials (and of the
 * CARDCONNECTURL system property of TestACHRestWS). Nothing is paid here: every authorisation is
 * declined (respstat C).
 *
 * <pre>
 *   java obvatia.ws.cardconnect.CardConnectStandIn [port]     (default 8094)
 * </pre>
 */
public class CardConnectStandIn {

	public static final int DEFAULT_PORT = 8094;

	private static final ObjectMapper JSON = new ObjectMapper();

	private final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	private final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	/**
	 * Starts answering on the port.
	 * @return the gateway's URL
	 */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/cardconnect/rest/auth", this::handleAuth);
		server.start();
		return "http://localhost:" + port + "/cardconnect/rest";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * @return the authorisation requests received (their JSON fields), oldest first
	 */
	public List<Map<String, Object>> getRequests() {
		return new ArrayList<Map<String, Object>>(requests);
	}

	/**
	 * @return the Authorization headers of the requests received, oldest first
	 */
	public List<String> getAuthorizations() {
		return new ArrayList<String>(authorizations);
	}

	/**
	 * @return the answer to the authorisation request: declined
	 */
	protected Map<String, Object> answer(Map<String, Object> request) {
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("respstat", "C");
		response.put("respcode", "05");
		response.put("resptext", "Do not honor");
		response.put("retref", UUID.randomUUID().toString().substring(0, 12));
		response.put("authcode", "");
		return response;
	}

	@SuppressWarnings("unchecked")
	private void handleAuth(HttpExchange exchange) throws IOException {
		try {
			Map<String, Object> request = JSON.readValue(exchange.getRequestBody(), Map.class);
			requests.add(request);
			authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
			Map<String, Object> response = answer(request);
			System.out.println("CardConnect " + request.get("amount") + ": " + response.get("respstat"));
			byte[] body = JSON.writeValueAsString(response).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		System.out.println("CardConnect stand-in at " + new CardConnectStandIn().start(port));
	}
}
