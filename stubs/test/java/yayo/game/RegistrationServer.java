/*
 * Stand-in for the game's registration server, which is not rebuilt here: it serves /network.php on
 * 127.0.0.1 and a free port. It checks the sign of the posted XML, gives a nickname and password pair
 * the id it had before or the next free 9-digit id, from 100000001 on, and answers "00" and the id,
 * URL-encoded; a bad sign or a missing field gets "01". A run points the client at it with the
 * JVM's http.proxyHost and http.proxyPort, so that serverUrl keeps its value.
 */
package yayo.game;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegistrationServer {
	private static final String SIGN_KEY = "南京示例网络科技有限公司";
	private final Map<String, String> ids = new HashMap<String, String>();
	private final HttpServer server;

	public RegistrationServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/network.php", exchange -> {
			String xml = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
			byte[] answer = URLEncoder.encode(answer(xml), "utf-8").getBytes("utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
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
