/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * A small working server in memory on 127.0.0.1: it serves the /rabbit2/... endpoints the app
 * calls (accounts and farm settings, rabbits into cages, sync, income and expense, articles and
 * their pictures, feedback, the update check and its file, and the history pages).
 * Start: TutuServer.start(port) from a test, or `java tutuserver.TutuServer [port] [version] [file]`.
 */
package tutuserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TutuServer {
	interface Handler {
		Reply handle(Req r) throws Exception;
	}

	/** One request: path after /rabbit2/, query and form pairs (both count as parameters), cookies. */
	static final class Req {
		final String method, path, host;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, String> cookies = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String p = ex.getRequestURI().getRawPath();
			path = p.startsWith("/rabbit2/") ? p.substring(9) : null;
			host = ex.getRequestHeaders().getFirst("Host");
			form(ex.getRequestURI().getRawQuery());
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : h.split(";")) {
					int i = c.indexOf('=');
					if (i > 0)
						cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
				}
		}

		private void form(String s) {
			if (s == null)
				return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
				if (!k.isEmpty())
					params.computeIfAbsent(k, x -> new ArrayList<>())
							.add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		/** First value, trimmed; null when absent or blank. */
		String p(String name) {
			List<String> l = params.get(name);
			String v = l == null || l.isEmpty() ? null : l.get(0).trim();
			return v == null || v.isEmpty() ? null : v;
		}

		List<String> all(String name) {
			return params.getOrDefault(name, List.of());
		}

		int i(String name, int def) {
			try {
				return p(name) == null ? def : Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final class Reply {
		int code = 200;
		String type;
		final List<String> cookies = new ArrayList<>();
		byte[] body;

		static Reply of(String type, byte[] body) {
			Reply r = new Reply();
			r.type = type;
			r.body = body;
			return r;
		}

		static Reply json(JsonObject o) {
			return of("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply status(int status, String message) {
			return json(Store.status(status, message));
		}

		static Reply notFound() {
			Reply r = of("text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			r.code = 404;
			return r;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();

	private TutuServer(int port) throws IOException {
		new Accounts(store).register(this);
		new FarmSync(store).register(this);
		new Records(store).register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "tutuserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server with fresh data on 127.0.0.1:port (0 = any free port). */
	public static TutuServer start(int port) throws IOException {
		return new TutuServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address to give the app's `tutu.server` setting. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Test hook: the version sync/check-update offers (at start "1.0", the app's own) and the file it serves for it. */
	public void offerUpdate(String version, byte[] file) {
		synchronized (store) {
			store.updateVersion = version;
			store.updateFile = file;
		}
	}

	/** Test hook: the last SMS code sent to a phone (also printed on stdout), or null. */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** Test hook: copies of a farm's rows of farm, task, taskrabbit, rabbit or sick_message. */
	public List<JsonObject> rows(int farmId, String table) {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			Store.Farm f = store.farms.get(farmId);
			if (f != null && f.row != null && table.equals("farm"))
				out.add(f.row.deepCopy());
			else if (f != null && !table.equals("farm"))
				f.t(table).values().forEach(o -> out.add(o.deepCopy()));
			return out;
		}
	}

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply out;
		try {
			Req r = new Req(ex);
			Handler h = r.path == null ? null : routes.get(r.path);
			if (h == null && r.path != null && r.path.indexOf('/') > 0)
				h = routes.get(r.path.substring(0, r.path.indexOf('/')) + "/*");
			synchronized (store) {
				out = h == null ? Reply.notFound() : h.handle(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = Reply.status(500, "服务器异常：" + e);
			out.code = 500;
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		for (String c : out.cookies)
			ex.getResponseHeaders().add("Set-Cookie", c);
		ex.sendResponseHeaders(out.code, out.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body);
		}
	}

	/** java tutuserver.TutuServer [port=8089] [offered version] [file it offers] */
	public static void main(String[] args) throws IOException {
		TutuServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		if (args.length > 1)
			s.offerUpdate(args[1], args.length > 2 ? Files.readAllBytes(Paths.get(args[2])) : s.store.updateFile);
		System.out.println("tutuserver: " + s.url() + "/rabbit2/ (set -Dtutu.server=" + s.url() + ")");
	}

	static JsonObject parse(String json) {
		return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}
}
