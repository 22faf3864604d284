/*
 * Stand-in for Google's and Facebook's OAuth 2 sign-in servers, which these machines cannot reach.
 * It is not those servers: it signs in the users of a users file, one a line,
 *   provider code {the user's fields as JSON}
 * and serves only the paths that the library calls. Each exchange of a known code gets a fresh token;
 * an unknown code gets 400, an unknown token 401.
 * Start: java stubs/OAuthStub.java <port, 0 for any> <users file>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OAuthStub {

	/** code -> { provider, user as JSON } */
	private static final Map<String, String[]> users = new HashMap<>();

	/** token -> { provider, user as JSON } */
	private static final Map<String, String[]> tokens = new HashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of(args[1]))) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts.length == 3) users.put(parts[1], new String[] { parts[0], parts[2] });
		}

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/o/oauth2/token", exchange -> {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String token = "POST".equals(exchange.getRequestMethod()) && "authorization_code".equals(form.get("grant_type"))
					? issueToken("google", form) : null;
			if (token == null) reply(exchange, 400, "{\"error\":\"invalid_grant\"}");
			else reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"refresh_token\":\"" + UUID.randomUUID()
					+ "\",\"expires_in\":3600}");
		});
		server.createContext("/oauth/access_token", exchange -> {
			String token = issueToken("facebook", parse(exchange.getRequestURI().getRawQuery()));
			if (token == null) reply(exchange, 400, "{\"error\":\"invalid code\"}");
			else reply(exchange, 200, "access_token=" + token + "&expires=5183999");
		});
		server.createContext("/oauth2/v2/userinfo", exchange -> replyUser(exchange, "google"));
		server.createContext("/v2.1/me", exchange -> replyUser(exchange, "facebook"));
		server.start();
		System.out.println("OAuth stand-in listening on http://localhost:" + server.getAddress().getPort());
	}

	private static synchronized String issueToken(String provider, Map<String, String> params) {
		String[] user = users.get(params.get("code"));
		if (user == null || !user[0].equals(provider) || params.get("client_id") == null
				|| params.get("client_secret") == null || params.get("redirect_uri") == null) return null;
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	private static void replyUser(HttpExchange exchange, String provider) throws IOException {
		String[] user;
		synchronized (OAuthStub.class) {
			user = tokens.get(parse(exchange.getRequestURI().getRawQuery()).get("access_token"));
		}
		if (user == null || !user[0].equals(provider)) reply(exchange, 401, "{\"error\":\"invalid token\"}");
		else reply(exchange, 200, user[1]);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) params.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
