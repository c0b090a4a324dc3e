package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stands in for the app's servers on this machine: the user-info service (port 7582, path /vsocial/userinfo),
 * the media host (port 80, /youcast/...) and the text-message relay (port 5582). Each listener binds to the
 * address its host name resolves to in this JVM, so give the JVM -Djdk.net.hosts.file=&lt;hosts file&gt;.
 * State is kept in memory; uploaded files go to the directory named by -Dstandin.media (else a new temp dir).
 */
public final class StandInServer {

	static final Object LOCK = new Object();
	private static final Pattern CLIP = Pattern.compile("n(\\d+)_.*\\.mp4");
	private static Path media;

	public static void main(String[] args) throws IOException {
		for (String line : start()) {
			System.out.println(line);
		}
	}

	/** Starts the server once per JVM; later calls (also from other Robolectric sandboxes) return at once. */
	public static void startOnce() {
		synchronized (System.getProperties()) {
			if (System.getProperty("standin.started") == null) {
				try {
					start();
				} catch (IOException e) {
					throw new IllegalStateException("stand-in server did not start", e);
				}
				System.setProperty("standin.started", "true");
			}
		}
	}

	static List<String> start() throws IOException {
		InetAddress api = InetAddress.getByName("s2.chatserver.example");
		InetAddress host = InetAddress.getByName("www.mediahost.example");
		String dir = System.getProperty("standin.media");
		media = dir != null ? Files.createDirectories(Paths.get(dir)) : Files.createTempDirectory("standin-media");
		List<String> up = new ArrayList<>();
		http(api, 7582, StandInServer::api, up);
		http(host, 80, StandInServer::media, up);
		try {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(api, 5582));
			ChatRelay.serve(ss);
			up.add("chat relay on " + api.getHostAddress() + ":5582");
		} catch (BindException e) {
			up.add(api.getHostAddress() + ":5582 is in use, taken as already up");
		}
		up.add("media files in " + media);
		return up;
	}

	private static void http(InetAddress addr, int port, HttpHandler h, List<String> up) throws IOException {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(addr, port), 0);
			s.createContext("/", h);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			up.add("http on " + addr.getHostAddress() + ":" + port);
		} catch (BindException e) {
			up.add(addr.getHostAddress() + ":" + port + " is in use, taken as already up");
		}
	}

	/** /vsocial/userinfo: the Action header picks the request; success carries ResponseCode: 123456. */
	private static void api(HttpExchange x) throws IOException {
		byte[] in = x.getRequestBody().readAllBytes();
		String action = header(x, "Action");
		int code = 200;
		byte[] out = null;
		if (!x.getRequestURI().getPath().equals("/vsocial/userinfo")) {
			code = 404;
		} else {
			try {
				synchronized (LOCK) {
					out = UserInfo.handle(action, x, in);
				}
				x.getResponseHeaders().set("ResponseCode", "123456");
			} catch (UserInfo.Fail e) {
				code = e.code;
			} catch (RuntimeException e) {
				code = 400;
			}
		}
		if (code != 200) {
			System.err.println("standin: " + code + " for Action " + action);
			x.getResponseHeaders().clear();
			out = null;
		}
		reply(x, code, out);
	}

	/** Media host: uploads, downloads (a sign-in profile icon not uploaded is signin_icon.png), live clips and the current clip of a session. */
	private static void media(HttpExchange x) throws IOException {
		byte[] in = x.getRequestBody().readAllBytes();
		String p = x.getRequestURI().getPath();
		int code = 404;
		byte[] out = null;
		if (p.equals("/youcast/mediamsg") && x.getRequestMethod().equals("POST")) {
			Path f = file(header(x, "filename"));
			code = 400;
			if (f != null) {
				try {
					Files.createDirectories(f.getParent());
					Files.write(f, in);
					code = 200;
				} catch (IOException e) {
					code = 500; // the file could not be stored
				}
			}
		} else if (p.equals("/youcast/streaming")) {
			int clip = currentClip(header(x, "sessionid"));
			if (clip >= 0) {
				x.getResponseHeaders().set("currentclip", String.valueOf(clip));
				code = 200;
			}
		} else {
			String name = p.startsWith("/youcast/mediamessages/") ? p.substring(23)
					: p.startsWith("/mediamessages/") ? p.substring(15)
					: p.startsWith("/youcast/") && p.endsWith(".mp4") ? p.substring(9) : null;
			Path f = file(name);
			if (f != null && Files.isRegularFile(f)) {
				out = Files.readAllBytes(f);
				code = 200;
			} else if (f != null && name.endsWith("_icon.png")) {
				out = StandInServer.class.getResourceAsStream("signin_icon.png").readAllBytes();
				code = 200;
			}
		}
		reply(x, code, out);
	}

	/** A stored file: a plain name, or &lt;sessionid&gt;/&lt;clip&gt; for live clips; nothing outside the media dir. */
	private static Path file(String name) {
		if (name == null || name.isEmpty() || name.contains("..") || name.contains("\\") || name.startsWith("/")
				|| name.endsWith("/") || name.contains("//") || name.split("/").length > 2) {
			return null;
		}
		return media.resolve(name);
	}

	/** The clip being recorded next (highest stored n&lt;k&gt; + 1, at least 2); -1 when the session has no clip. */
	private static int currentClip(String session) throws IOException {
		Path dir = file(session);
		int max = -1;
		if (dir != null && !session.contains("/") && Files.isDirectory(dir)) {
			try (Stream<Path> files = Files.list(dir)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Matcher m = CLIP.matcher(f.getFileName().toString());
					if (m.matches()) {
						max = Math.max(max, Integer.parseInt(m.group(1)));
					}
				}
			}
		}
		return max < 0 ? -1 : Math.max(2, max + 1);
	}

	/**
	 * A request header. Raw UTF-8 sent as ISO-8859-1 characters (Displayname, value, UserName) is decoded as
	 * UTF-8, again as long as the result is still such text (HTTP clients that write header characters as
	 * UTF-8 encode those values twice).
	 */
	static String header(HttpExchange x, String name) {
		String v = x.getRequestHeaders().getFirst(name);
		while (v != null && !v.chars().allMatch(c -> c < 0x80) && StandardCharsets.ISO_8859_1.newEncoder().canEncode(v)) {
			try {
				v = StandardCharsets.UTF_8.newDecoder()
						.decode(ByteBuffer.wrap(v.getBytes(StandardCharsets.ISO_8859_1))).toString();
			} catch (CharacterCodingException e) {
				break;
			}
		}
		return v;
	}

	private static void reply(HttpExchange x, int code, byte[] out) throws IOException {
		boolean body = out != null && out.length > 0;
		x.sendResponseHeaders(code, body ? out.length : -1);
		if (body) {
			x.getResponseBody().write(out);
		}
		x.close();
	}
}
