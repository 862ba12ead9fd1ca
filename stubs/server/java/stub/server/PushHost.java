package stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the androidpn push host that the app's push client (push.NotificationService)
 * connects to: a plain line server, not an XMPP server. It speaks the line protocol described
 * at the top of NotificationService: a client sends its username on one line, then gets one
 * {@code <notification xmlns="androidpn:iq:notification">} element a line for every notice
 * sent to that username while it is connected (notices are not kept for absent users).
 * <p>
 * Tests: {@code int port = PushHost.start(0);} (the app reads the port from the
 * "seldarix_androidpn" preferences, XMPP_PORT) ... {@code PushHost.send(user, title, message, uri)}
 * ... {@code PushHost.stop();}
 * Alone: {@code java stub.server.PushHost [port]} (default 5222, the port res/raw/androidpn names).
 */
public final class PushHost {

	/** The apiKey of res/raw/androidpn, sent with every notice. */
	static final String API_KEY = "1234567890";

	private static ServerSocket server;
	private static final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private static int nextId = 1;

	private PushHost() {
	}

	private static final class Client {
		final Socket socket;
		final Writer out;
		volatile String username;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
	}

	/** Listens on 127.0.0.1 at the given port (0 = a free one); returns the port. */
	public static synchronized int start(int port) {
		if (server == null) {
			try {
				server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			final ServerSocket listening = server;
			Thread accept = new Thread(() -> {
				while (!listening.isClosed()) {
					try {
						serve(listening.accept());
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}, "push-host");
			accept.setDaemon(true);
			accept.start();
		}
		return server.getLocalPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
			server = null;
		}
		for (Client c : clients) {
			close(c);
		}
	}

	/** How many open connections named this username. */
	public static int connected(String username) {
		int n = 0;
		for (Client c : clients) {
			if (username.equals(c.username)) {
				n++;
			}
		}
		return n;
	}

	/** Sends a notice to every connection of that user; returns how many got it. */
	public static int send(String username, String title, String message, String uri) {
		String line;
		synchronized (PushHost.class) {
			line = "<notification xmlns=\"androidpn:iq:notification\"><id>" + (nextId++) + "</id><apiKey>"
					+ API_KEY + "</apiKey><title>" + escape(title) + "</title><message>" + escape(message)
					+ "</message><uri>" + escape(uri) + "</uri></notification>\n";
		}
		int sent = 0;
		for (Client c : new ArrayList<Client>(clients)) {
			if (username.equals(c.username)) {
				try {
					synchronized (c) {
						c.out.write(line);
						c.out.flush();
					}
					sent++;
				} catch (IOException e) {
					close(c);
				}
			}
		}
		return sent;
	}

	private static void serve(final Socket socket) throws IOException {
		final Client c = new Client(socket);
		clients.add(c);
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String name = in.readLine();
				if (name != null && name.trim().length() > 0) {
					c.username = name.trim();
					// the client sends nothing more: read until it closes
					while (in.readLine() != null) {
					}
				}
			} catch (IOException e) {
				// connection dropped
			} finally {
				close(c);
			}
		}, "push-host-client");
		reader.setDaemon(true);
		reader.start();
	}

	private static void close(Client c) {
		clients.remove(c);
		try {
			c.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;").replace("\n", "&#10;");
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("push host at 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 5222));
		Thread.currentThread().join();
	}
}
