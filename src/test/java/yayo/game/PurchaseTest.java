package yayo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class PurchaseTest {
	private YayoGameMidlet midlet;

	@Before
	public void start() {
		midlet = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
		ShadowLog.clear();
		// events is static, so without this a previous test's events would reach lastEvent.
		ShadowMobclickAgent.events.clear();
	}

	@After
	public void unpaid() {
		// Purchase is one instance for the whole process, so a paid answer set by one test would
		// otherwise carry into the next.
		Purchase.getInstance().answerPaid(false);
	}

	@Test
	public void unpaidOrderShowsReasonAndResumesTheGame() throws Exception {
		PurchaseManager.startOrder("u", "0003", "p", "e");
		assertEquals("order 30000276090104", last("Purchase"));
		assertEquals("jjjy_mcf", lastEvent());
		idle();
		// While the result dialog is up, no invalidate is expected within 200 ms, so the redraw
		// timer must have been stopped.
		assertFalse(redrawn());

		assertEquals(0, midlet.payresult);
		assertEquals("订购结果:" + Purchase.getReason(Purchase.UNPAID), resultDialogMessage());
		// The progress dialog is already gone when the result dialog shows.
		assertFalse(midlet.getProgressDialog().isShowing());
		clickOk();
		assertTrue(redrawn());
		// The shadow starts callback at -1, so a 0 here proves that OK made the call with the
		// unpaid result.
		assertEquals(0, ((ShadowYayoGameMidlet) Shadow.extract(midlet)).callback);
	}

	@Test
	public void paidOrderLogsEndTagAndReportsSuccess() throws Exception {
		Purchase.getInstance().answerPaid(true);
		PurchaseManager.startOrder("u", "0003", "p", "e");
		idle();
		// A paid order records the event name with "end" appended.
		assertEquals("jjjy_mcfend", lastEvent());
		assertEquals("订购结果：订购成功！", resultDialogMessage());
		clickOk();
		assertEquals(1, ((ShadowYayoGameMidlet) Shadow.extract(midlet)).callback);
	}

	@Test
	public void productOfEachCode() throws Exception {
		PurchaseManager.startOrder("u", "0001", "p", "e");
		assertEquals("order 30000276090102", last("Purchase"));
		PurchaseManager.startOrder("u", "0008", "p", "e");
		assertEquals("order 30000276090109", last("Purchase"));
		assertEquals("jjjy_fh", lastEvent());
		// An unknown code such as 0042 is expected to get the same paycode as 0001 rather than
		// fail.
		PurchaseManager.startOrder("u", "0042", "p", "e");
		assertEquals("order 30000276090102", last("Purchase"));
	}

	@Test
	public void billingStartShowsToastAndDismissesProgress() {
		assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_FINISHED), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().contains(midlet.getProgressDialog()));
		assertFalse(midlet.getProgressDialog().isShowing());
	}

	@Test
	public void queryAnswerPrintsItsTextAndDismissesProgress() {
		// Built directly, so onQueryFinish can be called with chosen codes. With 101 the printed
		// text is expected to begin with the purchased message and to carry LeftDay, OrderId and
		// Paycode.
		PurchaseListener listener = new PurchaseListener(midlet, new PurchaseHandler(midlet));
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("LeftDay", "12");
		info.put("OrderId", "A7");
		info.put("Paycode", "30000276090101");
		YayoGameMidlet.showProgressDialog();
		String printed = printed(() -> listener.onQueryFinish(101, info));
		assertTrue(printed, printed.startsWith("查询成功,该商品已购买"));
		assertTrue(printed, printed.contains("12") && printed.contains("A7") && printed.contains(",Paycode:30000276090101"));
		assertFalse(midlet.getProgressDialog().isShowing());

		assertEquals("查询结果:" + Purchase.getReason(Purchase.UNPAID) + "\n",
				printed(() -> listener.onQueryFinish(Purchase.UNPAID, null)));
	}

	private static String last(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static String lastEvent() {
		return ShadowMobclickAgent.events.get(ShadowMobclickAgent.events.size() - 1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clears the flag, gives the 50 ms timer 200 ms, runs the queued main-thread work, and reports
	 * whether the view was invalidated meanwhile.
	 */
	private static boolean redrawn() throws InterruptedException {
		shadowOf(YayoGameMidlet.gview).clearWasInvalidated();
		Thread.sleep(200);
		idle();
		return shadowOf(YayoGameMidlet.gview).wasInvalidated();
	}

	private static String resultDialogMessage() {
		// Gives the message of the most recently shown AlertDialog.
		return ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString();
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Swaps System.out for an autoflushing buffer while run executes. The finally block restores
	 * it even if run throws.
	 */
	private static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
