package app;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.util.ApiUrls;

/**
 * The tracker's server for tests, on 127.0.0.1 only: records each request as {path, body} and
 * answers with the queued status codes in turn (200 once the queue is empty) and the set body.
 * Starting it points ApiUrls.urls[0] at it.
 */
public class LoopbackServer {
	public final LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<String[]>();
	public final LinkedList<Integer> codes = new LinkedList<Integer>();
	public volatile String body = "";
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(new String[] {ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), UTF_8)});
			Integer code;
			synchronized (codes) {
				code = codes.poll();
			}
			byte[] out = body.getBytes(UTF_8);
			ex.sendResponseHeaders(code == null ? 200 : code, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		ApiUrls.urls[0] = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void answer(int code, int times) {
		synchronized (codes) {
			for (int i = 0; i < times; i++) {
				codes.add(code);
			}
		}
	}

	/** The next request as {path, body}, waiting up to 5 s; null when none came. */
	public String[] next() throws InterruptedException {
		return requests.poll(5, TimeUnit.SECONDS);
	}

	/** The JSON the first "ref" field of a form body carries. */
	public static JSONObject ref(String form) throws Exception {
		String field = form.split("&")[0];
		return new JSONObject(new String(Base64.getDecoder().decode(URLDecoder.decode(field.substring(4), "UTF-8")), UTF_8));
	}

	public void stop() {
		server.stop(0);
	}
}
