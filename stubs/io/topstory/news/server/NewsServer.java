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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's news server, on this machine's loopback, serving stubs/news.json.
 * GET /detail?id=N answers the news with its content; GET /related?id=N the other news of its
 * category, without content; an unknown id answers 404. Each news gets its article URL under /news/.
 */
public class NewsServer {

	private static final Pattern ID = Pattern.compile("(^|&)id=(\\d+)");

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
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getQuery();
				Matcher matcher = ID.matcher(query == null ? "" : query);
				String body = null;
				try {
					JSONObject news = matcher.find() ? find(all, Long.parseLong(matcher.group(2))) : null;
					if (news != null && path.equals("/detail")) {
						body = withUrl(news, base).toString();
					} else if (news != null && path.equals("/related")) {
						JSONArray related = new JSONArray();
						for (int i = 0; i < all.length(); i++) {
							JSONObject other = all.getJSONObject(i);
							if (other != news && other.getInt("category") == news.getInt("category")) {
								JSONObject item = withUrl(other, base);
								item.remove("content");
								related.put(item);
							}
						}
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

	private static JSONObject find(JSONArray all, long id) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject withUrl(JSONObject news, String base) throws JSONException {
		return new JSONObject(news.toString()).put("url", base + "/news/" + news.getLong("id"));
	}
}
