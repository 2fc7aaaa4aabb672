// Stand-in for the game's ranking server: a plain HTTP server (JDK com.sun.net.httpserver) that keeps nicknames
// and scores in memory. The action is the last path segment, its parameters come as a form body or a query:
//   add      UName            -> new user id, "0" when the name is empty or taken
//   score    UID SType Score  -> "1" when stored (SType 1 gold, 2 kills), "0" otherwise
//   ranking  UID SType        -> {"rank":[id,"name",score],...}: the top ten and the asker's own row
// Every answer carries a Date header, so it also serves as the network-time server.
// Start: java -cp target/classes rankserver.RankServer 8022
package rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer implements HttpHandler {
	private static final int TOP = 10;
	private final Map<Integer, String> names = new HashMap<Integer, String>();
	@SuppressWarnings("unchecked")
	private final Map<Integer, Integer>[] scores = new Map[] {new HashMap<Integer, Integer>(), new HashMap<Integer, Integer>()};

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8022);
		System.out.println("ranking server: http://127.0.0.1:" + server.getAddress().getPort() + "/synchronousData/games/");
	}

	/** Starts a server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new RankServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
			String form = body.toString("UTF-8") + (query == null ? "" : "&" + query);
			Map<String, String> p = new HashMap<String, String>();
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
			byte[] out = (answer == null ? "" : answer).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}

	private synchronized String answer(String action, Map<String, String> p) {
		Integer uid = num(p.get("UID")), type = num(p.get("SType"));
		boolean typeOk = type != null && (type == 1 || type == 2);
		if ("add".equals(action)) {
			String name = p.get("UName");
			if (name == null || name.trim().isEmpty() || names.containsValue(name)) return "0";
			int id = names.size() + 1;
			names.put(id, name);
			return String.valueOf(id);
		}
		if ("score".equals(action)) {
			Integer score = num(p.get("Score"));
			if (uid == null || !names.containsKey(uid) || !typeOk || score == null) return "0";
			scores[type - 1].put(uid, score);
			return "1";
		}
		if ("ranking".equals(action) && typeOk) {
			List<Map.Entry<Integer, Integer>> rows = new ArrayList<Map.Entry<Integer, Integer>>(scores[type - 1].entrySet());
			rows.sort((a, b) -> !a.getValue().equals(b.getValue()) ? b.getValue().compareTo(a.getValue()) : a.getKey().compareTo(b.getKey()));
			StringBuilder json = new StringBuilder("{");
			for (int i = 0; i < rows.size(); i++) {
				Map.Entry<Integer, Integer> row = rows.get(i);
				if (i >= TOP && !row.getKey().equals(uid)) continue;
				if (json.length() > 1) json.append(',');
				json.append('"').append(i + 1).append("\":[").append(row.getKey()).append(",\"");
				for (char c : names.get(row.getKey()).toCharArray()) {
					if (c == '"' || c == '\\') json.append('\\').append(c);
					else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
					else json.append(c);
				}
				json.append("\",").append(row.getValue()).append(']');
			}
			return json.append('}').toString();
		}
		return null;
	}

	private static Integer num(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
