/*
 * Stand-in for the app's servers (every *.example host the code names). One small HTTP and HTTPS
 * server on this machine (ports 80 and 443; stubs/hosts maps the hosts here), routing on the path
 * after the host: a route is named by the path's last segments ("user/toLogin"), since the code
 * writes one path under several hosts and prefixes. It answers in the JSON envelope the app's
 * parsers read ({"flag","code","msg","result"}), keeps in memory what the app sends, and seeds a
 * few records from stubs/data/seed.json. Each area of the app adds its routes in its own class.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

	static final Logger LOG = Logger.getLogger("standin");

	/** One request: its path, its form or query fields and its uploaded files. */
	public static class Req {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return otherwise;
			}
		}
	}

	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** Answers a request: a JSONObject, a String, or raw bytes (a file). */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	private static StandInServer instance;

	private final Map<String, Route> routes = new java.util.concurrent.ConcurrentHashMap<String, Route>();
	public final Store store = new Store();
	private HttpServer http;
	private HttpsServer https;

	/** The running server, started on first use (once per JVM). */
	public static synchronized StandInServer get() {
		if (instance == null) {
			StandInServer server = new StandInServer();
			UserRoutes.register(server);
			GameRoutes.register(server);
			GiftRoutes.register(server);
			ForumRoutes.register(server);
			PeopleRoutes.register(server);
			UnionRoutes.register(server);
			EarnRoutes.register(server);
			MallRoutes.register(server);
			LotteryRoutes.register(server);
			TradeRoutes.register(server);
			ChatRoutes.register(server);
			server.store.reset();
			server.listen();
			instance = server;
		}
		return instance;
	}

	public void route(String pathSuffix, Route route) {
		routes.put(pathSuffix, route);
	}

	private void listen() {
		try {
			// A server left by an earlier class loader of this JVM gives up its ports first.
			Object old = System.getProperties().get("standin.servers");
			if (old instanceof HttpServer[]) {
				for (HttpServer s : (HttpServer[]) old) {
					s.stop(0);
				}
			}
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			};
			http = HttpServer.create(new InetSocketAddress(Integer.getInteger("standin.port", 80)), 50);
			http.createContext("/", handler);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("standin.tlsPort", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.getProperties().put("standin.servers", new HttpServer[] { http, https });
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server cannot listen", e);
		}
	}

	private static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"));
		try {
			ks.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int status = HttpURLConnection.HTTP_OK;
		try {
			Req req = parse(exchange);
			Route route = find(req.path);
			if (route == null) {
				LOG.info("no route for " + req.path);
				status = HttpURLConnection.HTTP_NOT_FOUND;
				out = Store.fail("404", "not found").toString().getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (store) {
					answer = route.handle(req);
				}
				if (answer instanceof byte[]) {
					out = (byte[]) answer;
					type = "application/octet-stream";
					String range = exchange.getRequestHeaders().getFirst("Range");
					if (range != null && range.matches("bytes=\\d+-")) {
						// the rest of a file from an offset (a download resumed)
						int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), out.length);
						exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
						out = Arrays.copyOfRange(out, from, out.length);
						status = HttpURLConnection.HTTP_PARTIAL;
					}
				} else {
					out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
					if (String.valueOf(answer).startsWith("<html")) {
						type = "text/html; charset=UTF-8";
					}
				}
			}
		} catch (Exception e) {
			LOG.warning("request failed: " + e);
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = Store.fail("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		// a download in parts comes at a phone's pace (32 KB each 100 ms), so it can be paused
		int part = status == HttpURLConnection.HTTP_PARTIAL ? 32768 : Math.max(out.length, 1);
		for (int i = 0; i < out.length; i += part) {
			os.write(out, i, Math.min(part, out.length - i));
			if (status == HttpURLConnection.HTTP_PARTIAL) {
				os.flush();
				pause(100);
			}
		}
		os.close();
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The route whose name is the longest tail of the path. */
	Route find(String path) {
		String[] parts = path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
		for (int start = 0; start < parts.length; start++) {
			StringBuilder key = new StringBuilder();
			for (int i = start; i < parts.length; i++) {
				key.append(i > start ? "/" : "").append(parts[i]);
			}
			Route route = routes.get(key.toString());
			if (route != null) {
				return route;
			}
		}
		return null;
	}

	private static Req parse(HttpExchange exchange) throws IOException {
		Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, req.params);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType, req);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), req.params);
		}
		LOG.info(req.method + " " + req.path + " " + req.params + (req.files.isEmpty() ? "" : " files " + req.files.keySet()));
		return req;
	}

	private static void form(String encoded, Map<String, String> into) throws IOException {
		for (String pair : encoded.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The seed files: stubs/data/seed*.json. */
	static List<JSONObject> readSeeds() throws Exception {
		List<JSONObject> seeds = new ArrayList<JSONObject>();
		File[] files = new File(System.getProperty("standin.data", "stubs/data")).listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().startsWith("seed") && f.getName().endsWith(".json")) {
				seeds.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
			}
		}
		return seeds;
	}

	static JSONArray array(JSONObject obj, String key) {
		JSONArray a = obj.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}
}
