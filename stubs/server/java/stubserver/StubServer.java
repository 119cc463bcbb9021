/*
 * Stand-in (not the real server): the app's backend, rebuilt small for running and testing the app here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend. The app's addresses (http://203.0.113.10/... and http://203.0.113.1/..., roots
 * AppServer, ShopServer and VelriRaServer, which are one backend) stay as written; the process running the app uses
 * this server as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=&lt;port&gt;), so every request for either host
 * arrives here with its absolute URI. The host and the root are dropped and the rest ("ljjOrder/getOrders.do") picks
 * the path in {@link Backend}, which works on in-memory tables seeded from seed.json (stubs/server/data).
 *
 * Run: {@code mvn -q test-compile exec:java -Dexec.args=8090} (serves on 127.0.0.1:8090 until killed).
 *
 * Tests: {@link #start()} once per test (starts one shared instance in the test's JVM, sets the proxy properties),
 * {@link #reset()} to go back to the seed, {@link #table(String)} and {@link #picture(String)} to read what it holds.
 */
public final class StubServer {

	private static final String[] ROOTS = {"AppServer", "ShopServer", "VelriRaServer"};

	private static StubServer shared;

	private final HttpServer http;
	private final Backend backend = new Backend();

	private StubServer(int port) throws IOException {
		backend.load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	/** args[0] = port; serves until the process is killed. */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		System.out.println("Backend stand-in on 127.0.0.1:" + server.http.getAddress().getPort()
				+ " - run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.http.getAddress().getPort());
		Thread.currentThread().join();
	}

	/**
	 * Starts the shared instance on a free port (once per JVM/class loader; later calls return the running one), and
	 * points HttpURLConnection at it: http.proxyHost=127.0.0.1, http.proxyPort=port, no http.nonProxyHosts.
	 *
	 * @return the port
	 */
	public static synchronized int start() {
		if (shared == null) {
			try {
				final StubServer server = new StubServer(0);
				server.http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				// the dispatcher thread takes the daemon flag of the thread that starts it
				Thread starter = new Thread(server.http::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				shared = server;
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		int port = shared.http.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}

	/** Drops every change and upload: the tables and pictures are those of the seed again. */
	public static void reset() {
		start();
		shared.backend.load();
	}

	/** A copy of the rows of one table (names as in seed.json: "user", "order", "orderItem", "address", ...). */
	public static List<Map<String, Object>> table(String name) {
		start();
		synchronized (shared.backend) {
			List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : shared.backend.t(name)) {
				copy.add(new LinkedHashMap<String, Object>(row));
			}
			return copy;
		}
	}

	/** The bytes stored under a picture name ("u1/photo.png", or filedir + filename of an upload), or null. */
	public static byte[] picture(String filename) {
		start();
		synchronized (shared.backend) {
			return shared.backend.files.get(filename);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/plain;charset=UTF-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
			for (String root : ROOTS) {
				if (path.startsWith(root + "/")) {
					path = path.substring(root.length() + 1);
					break;
				}
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			form(uri.getRawQuery(), params);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] in = ex.getRequestBody().readAllBytes();
			if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
				form(new String(in, StandardCharsets.UTF_8), params);
			}
			Object reply = backend.handle(path, params);
			if (reply == Backend.NOT_FOUND) {
				status = 404;
				body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			} else if (reply == null) {
				body = new byte[0];
			} else if (reply instanceof String) {
				body = ((String) reply).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof Backend.Page) {
				type = ((Backend.Page) reply).type;
				body = ((Backend.Page) reply).body;
			} else if (reply instanceof byte[]) {
				body = (byte[]) reply;
				type = body.length > 3 && body[0] == (byte) 0x89 && body[1] == 'P' ? "image/png"
						: body.length > 2 && body[0] == (byte) 0xFF && body[1] == (byte) 0xD8 ? "image/jpeg"
						: "application/octet-stream";
			} else {
				type = "application/json;charset=UTF-8";
				body = Backend.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Adds the pairs of a form body or query string (UTF-8, URL-encoded). */
	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A plain PNG of one colour, w x h, written with the JDK's zlib (the seed's placeholder pictures). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(9))) {
				byte[] line = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) {
					line[1 + 3 * x] = (byte) (rgb >> 16);
					line[2 + 3 * x] = (byte) (rgb >> 8);
					line[3 + 3 * x] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(line);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
					(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String name, byte[] data) throws IOException {
		byte[] head = name.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		out.write(head);
		out.write(data);
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
