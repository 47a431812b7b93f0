/*
 * Stand-in for the game's backend server (not rebuilt here): a small HTTP server on a free
 * loopback port that answers from the one release it is started with. It serves the upgrade
 * request (POST /version), the update query (GET /update?appId=&channelId=), the package
 * download (GET /package.apk) and the crash-report form (POST /report, kept and printed).
 * Requests reach it directly, or through the proxy settings with an absolute request URI.
 */
package backend;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	private final int versionCode;
	private final String versionName;
	private final String description;
	private final byte[] apk;
	private final boolean enforce;
	private HttpServer server;

	/** Each request as "METHOD uri", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The form fields of the last upgrade request. */
	public volatile Map<String, String> lastForm;
	/** The bodies of the crash reports received. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	/** apk null means there is no package to offer: the update query answers url "0". */
	public BackendServer(int versionCode, String versionName, String description, byte[] apk,
			boolean enforce) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.description = description;
		this.apk = apk;
		this.enforce = enforce;
	}

	public BackendServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://" + host() + ":" + port() + path;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String method = exchange.getRequestMethod();
		requests.add(method + " " + uri);
		byte[] body = readAll(exchange.getRequestBody());
		try {
			String path = uri.getPath();
			if ("POST".equals(method) && "/version".equals(path)) {
				lastForm = parseQuery(new String(body, "UTF-8"));
				JSONObject content = new JSONObject();
				content.put("versionCode", versionCode);
				content.put("version", versionName);
				content.put("content", Base64.encodeToString(description.getBytes("UTF-8"),
						Base64.NO_WRAP));
				content.put("url", url("/package.apk"));
				content.put("enforce", enforce ? 1 : 0);
				reply(exchange, 200, new JSONObject().put("content", content).toString().getBytes("UTF-8"));
			} else if ("GET".equals(method) && "/update".equals(path)) {
				Map<String, String> query = parseQuery(uri.getRawQuery());
				JSONObject info = new JSONObject();
				info.put("appId", query.get("appId"));
				info.put("channelId", query.get("channelId"));
				info.put("latestVersion", versionName);
				info.put("url", apk == null ? "0" : url("/package.apk"));
				info.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				reply(exchange, 200, info.toString().getBytes("UTF-8"));
			} else if ("GET".equals(method) && "/package.apk".equals(path) && apk != null) {
				reply(exchange, 200, apk);
			} else if ("POST".equals(method) && "/report".equals(path)) {
				String report = new String(body, "UTF-8");
				reports.add(report);
				System.out.println("backend received report:\n" + report);
				reply(exchange, 200, "report received".getBytes("UTF-8"));
			} else {
				reply(exchange, 404, "not found".getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return fields;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return fields;
	}
}
