package io.topstory.news.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the app's news server, on this machine's loopback, serving stubs/news.json.
 * GET /detail?id=N answers the news with its content; GET /related?id=N the other news of its
 * category, without content; an unknown id answers 404. Each news gets its article URL under /news/.
 */
public class NewsServer {

	/**
	 * Starts the server on the port, 0 for a free one.
	 */
	public static HttpServer start(int port) throws IOException, JSONException {
		final JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/news.json")),
				StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/news/";
				String path = exchange.getRequestURI().getPath();
				String id = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll("^(.*&)?id=(\\d+).*|.*", "$2");
				JSONArray related = new JSONArray();
				String body = null;
				try {
					JSONObject news = null;
					for (int i = 0; i < all.length(); i++) {
						news = all.getJSONObject(i).getString("id").equals(id) ? all.getJSONObject(i) : news;
					}
					for (int i = 0; news != null && i < all.length(); i++) {
						JSONObject other = new JSONObject(all.getJSONObject(i).toString());
						other.put("url", base + other.getString("id"));
						if (other.getString("id").equals(id)) {
							body = path.equals("/detail") ? other.toString() : null;
						} else if (other.getInt("category") == news.getInt("category")) {
							other.remove("content");
							related.put(other);
						}
					}
					if (news != null && path.equals("/related")) {
						body = related.toString();
					}
				} catch (JSONException e) {
					body = null;
				}
				byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
