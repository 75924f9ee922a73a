/*
 * Stand-in for the billing SDK (mm.purchasesdk), which cannot be had here. It bills nothing: an
 * order is logged under the tag "Purchase" and answered unpaid, unless a test's own call to
 * answerPaid says otherwise.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_FINISHED = 100;
	public static final int PAID = 102;
	public static final int UNPAID = 401;

	private static Purchase instance;
	private boolean paid;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		// the stand-in bills nothing, so it has no account to check these against
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_FINISHED);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		Log.i("Purchase", "order " + paycode);
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		listener.onBillingFinish(paid ? PAID : UNPAID, info);
	}

	/** For tests only: whether later orders are answered paid. */
	public void answerPaid(boolean paid) {
		this.paid = paid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_FINISHED:
			return "初始化完成";
		case PAID:
			return "订购成功";
		case UNPAID:
			return "未付款";
		}
		return "未知代码 " + code;
	}
}
