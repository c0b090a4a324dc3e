package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the text-message server on port 5582. Frames are IvmMessage's: a 64-char header
 * "ivmmsgv1:type:size:from:to:sendTime:|...", the body and "|ivmmsgend". A frame to "TTTTTTTTTT" logs its
 * sender in on that socket (a newer login replaces an older one); every other frame goes unchanged to the
 * socket logged in as its receiver, or waits until the receiver logs in. One frame per write, 150 ms apart
 * per socket; nothing is echoed and no client socket is closed. In-line 0xFF (keep-alive urgent) bytes are dropped.
 */
final class ChatRelay {

	private static final byte[] TAIL = "|ivmmsgend".getBytes(StandardCharsets.UTF_8);
	private static final Object LOCK = StandInServer.LOCK;
	private static final Map<String, ChatRelay> bound = new HashMap<>();
	private static final Map<String, ArrayDeque<byte[]>> waiting = new HashMap<>();

	private final Socket socket;
	private String id;
	private boolean gone;

	private ChatRelay(Socket socket) {
		this.socket = socket;
	}

	static void serve(final ServerSocket server) {
		daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					s.setTcpNoDelay(true);
					ChatRelay peer = new ChatRelay(s);
					daemon(peer::read);
					daemon(peer::write);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin-chat");
		t.setDaemon(true);
		t.start();
	}

	private static ArrayDeque<byte[]> queue(String to) {
		return waiting.computeIfAbsent(to, k -> new ArrayDeque<>());
	}

	private void read() {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				for (int i = 0; i < n; i++) {
					if (b[i] != (byte) 0xFF) {
						buf.write(b[i]);
					}
				}
				byte[] all = buf.toByteArray();
				int start = 0;
				for (int end; (end = indexOf(all, start)) >= 0; start = end + TAIL.length) {
					frame(Arrays.copyOfRange(all, start, end + TAIL.length));
				}
				buf.reset();
				buf.write(all, start, all.length - start);
			}
		} catch (IOException e) {
			// the client went away; its socket is left open as it is
		}
		synchronized (LOCK) {
			gone = true;
			if (id != null && bound.get(id) == this) {
				bound.remove(id);
			}
			LOCK.notifyAll();
		}
	}

	private static int indexOf(byte[] a, int from) {
		outer:
		for (int i = from; i <= a.length - TAIL.length; i++) {
			for (int j = 0; j < TAIL.length; j++) {
				if (a[i + j] != TAIL[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void frame(byte[] bytes) {
		String f = new String(bytes, StandardCharsets.UTF_8);
		int h = f.indexOf("ivmmsgv1:");
		if (h < 0) {
			return;
		}
		if (h > 0) {
			f = f.substring(h);
			bytes = f.getBytes(StandardCharsets.UTF_8);
		}
		String[] p = f.split(":", 7);
		if (p.length < 7 || p[3].isEmpty() || p[4].isEmpty() || p[3].equals(p[4])) {
			return;
		}
		synchronized (LOCK) {
			UserInfo.user(p[3]);
			if (p[4].equals("TTTTTTTTTT")) {
				id = p[3];
				bound.put(id, this);
			} else {
				if (p[1].equals("gift") && f.length() >= 74) {
					UserInfo.gift(p[4], f.substring(64, f.length() - TAIL.length));
				}
				queue(p[4]).add(bytes);
			}
			LOCK.notifyAll();
		}
	}

	private void write() {
		try {
			OutputStream out = socket.getOutputStream();
			while (true) {
				String to;
				byte[] f;
				synchronized (LOCK) {
					while (!gone && (id == null || bound.get(id) != this || queue(id).isEmpty())) {
						LOCK.wait();
					}
					if (gone) {
						return;
					}
					to = id;
					f = queue(to).poll();
				}
				try {
					out.write(f);
					out.flush();
				} catch (IOException e) {
					synchronized (LOCK) {
						queue(to).addFirst(f);
						gone = true;
						if (bound.get(to) == this) {
							bound.remove(to);
						}
					}
					return;
				}
				Thread.sleep(150);
			}
		} catch (IOException | InterruptedException e) {
			// no writer for this socket any more
		}
	}
}
