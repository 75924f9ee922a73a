/*
 * Stand-in for the game's registration server, which is not rebuilt here: it serves /network.php on
 * 127.0.0.1 and a free port. It checks the sign of the posted XML, gives a nickname and password pair
 * the id it had before or the next free 9-digit id, from 100000001 on, and answers "00" and the id,
 * URL-encoded; a bad sign or a missing field gets "01". It speaks HTTPS with a certificate for
 * service.example that keytool makes at each start, behind a tunnel that answers HTTP CONNECT. A run
 * points the client at the tunnel with the JVM's https.proxyHost and https.proxyPort and trusts the
 * certificate through socketFactory(), so that serverUrl keeps its value.
 */
package yayo.game;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class RegistrationServer {
	private static final String SIGN_KEY = "南京示例网络科技有限公司";
	private final Map<String, String> ids = new HashMap<String, String>();
	private final HttpsServer server;
	private final ServerSocket tunnel;
	private final SSLContext context;

	public RegistrationServer() throws Exception {
		File store = new File(System.getProperty("java.io.tmpdir"), "registration-" + System.nanoTime() + ".p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "password", "-alias", "server",
				"-keyalg", "RSA", "-dname", "CN=service.example", "-ext", "SAN=dns:service.example", "-validity", "2")
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "password".toCharArray());
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "password".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(keys);
		context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/network.php", exchange -> {
			String xml = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
			byte[] answer = URLEncoder.encode(answer(xml), "utf-8").getBytes("utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					InputStream in = client.getInputStream();
					// the client sends nothing after its CONNECT request until it has the answer
					for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b);
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("us-ascii"));
					Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
					pipe(in, target.getOutputStream());
					pipe(target.getInputStream(), client.getOutputStream());
				} catch (IOException e) {
					// the tunnel is closed, or one client went away
				}
			}
		}).start();
	}

	/** The port of the CONNECT tunnel. */
	public int port() {
		return tunnel.getLocalPort();
	}

	/** Sockets that trust this server's certificate. */
	public SSLSocketFactory socketFactory() {
		return context.getSocketFactory();
	}

	public void stop() throws IOException {
		server.stop(0);
		tunnel.close();
	}

	private static void pipe(InputStream in, OutputStream out) {
		new Thread(() -> {
			try (OutputStream to = out) {
				in.transferTo(to);
			} catch (IOException e) {
				// either end closed
			}
		}).start();
	}

	private synchronized String answer(String xml) throws IOException {
		String userId = field(xml, "UserId");
		String nickName = field(xml, "NickName");
		String password = field(xml, "UserPassword");
		String sign = field(xml, "sign");
		if (userId == null || nickName == null || password == null || sign == null
				|| !sign.equals(md5(URLEncoder.encode(userId + nickName + password + SIGN_KEY, "utf-8")))) {
			return "01";
		}
		return "00" + ids.computeIfAbsent(nickName + "\n" + password, pair -> String.valueOf(100000001 + ids.size()));
	}

	private static String field(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String md5(String text) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
