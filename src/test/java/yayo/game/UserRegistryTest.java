/*
 * Tests registration against RegistrationServer over real HTTPS. The JVM default socket factory is
 * swapped for one that trusts the server's certificate, and https.proxyHost and https.proxyPort
 * point at its CONNECT tunnel; @After restores all three. Registration runs asynchronously, so the
 * tests poll the private file yayouserid.txt until it is 41 bytes long before reading the id back.
 */
package yayo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// the JDK's TLS, which the stand-in server speaks, fails with Robolectric's Conscrypt provider installed
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserRegistryTest {
	private RegistrationServer server;
	/**
	 * Captured before setup changes it, so stop() can put the JVM default back.
	 */
	private final SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(YayoGameMidlet.class).setup();
		// userId is static and outlives each test, so it is cleared to make every test start
		// unregistered.
		PurchaseManager.userId = null;
		server = new RegistrationServer();
		HttpsURLConnection.setDefaultSSLSocketFactory(server.socketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		proxyPort(server.port());
	}

	@After
	public void stop() throws Exception {
		server.stop();
		HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	@Test
	public void registerSavesTheServersIdAndRejectsAnAlteredRecord() throws Exception {
		UserRegistry.startRequest("0", "secret", "player");
		// The server numbers new nickname and password pairs from 100000001, so the first
		// registration gets that id.
		assertEquals("100000001", awaitUserId());
		assertEquals("100000001", PurchaseManager.userId);

		byte[] record = YayoGameMidlet.yayoReadFILE_java("yayouserid.txt");
		// Changing one byte of the saved record is expected to make readUserId give null rather
		// than some other id.
		record[8] = '2';
		YayoGameMidlet.yayoWriteFILE_java(record, "yayouserid.txt");
		assertNull(UserRegistry.readUserId());
	}

	@Test
	public void serverOutOfReachSavesNothingUntilItAnswers() throws Exception {
		// A port that was just opened and closed has nothing listening on it, so the request
		// through the proxy fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyPort(closed.getLocalPort());
		}
		UserRegistry.startRequest("0", "secret", "player");
		// Allows time for the failed attempt to finish, and then checks that nothing was saved.
		Thread.sleep(1000);
		assertNull(UserRegistry.readUserId());
		assertNull(PurchaseManager.userId);

		proxyPort(server.port());
		UserRegistry.startRequest("0", "secret", "player");
		// A second startRequest against the live tunnel still registers, and this test's fresh
		// server hands out its first id.
		assertEquals("100000001", awaitUserId());
	}

	private static void proxyPort(int port) {
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	private static String awaitUserId() throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s. After a timeout it still reads the id, so a
		// slow server fails the test's assertion rather than this loop.
		for (int i = 0; i < 100; i++) {
			byte[] record = YayoGameMidlet.yayoReadFILE_java("yayouserid.txt");
			if (record != null && record.length == 41) {
				break;
			}
			Thread.sleep(50);
		}
		return UserRegistry.readUserId();
	}
}
