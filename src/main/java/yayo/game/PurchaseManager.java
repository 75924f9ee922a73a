/*
 * Places in-app purchase orders through the mm.purchasesdk Purchase singleton and tags each order
 * with a Umeng analytics event. initPurchase must run first. It builds a PurchaseHandler and a
 * PurchaseListener around YayoGameMidlet.ygm, sets the app info on the Purchase instance and
 * initialises it with that listener. startOrder then reuses both static objects: it records the
 * caller's values in static fields, maps the order code to a product id, sends an event chosen by
 * the order code and the app's qudaoname, and submits the order with the same listener.
 */
package yayo.game;

import com.umeng.analytics.MobclickAgent;

import mm.purchasesdk.Purchase;

public final class PurchaseManager {
	static String userId;
	/**
	 * Public and static, so the code of the most recent startOrder call stays readable from other
	 * classes until the next call overwrites it.
	 */
	public static String orderCode;
	public static String transactionId;
	/**
	 * Assigned only in initPurchase, and startOrder dereferences it without a check, so calling
	 * startOrder before initPurchase throws NullPointerException.
	 */
	private static Purchase purchase;
	/**
	 * The same listener instance is handed to init and to each order call.
	 */
	private static PurchaseListener listener;
	public static void initPurchase() {
		PurchaseHandler purchaseAdapter=new PurchaseHandler(YayoGameMidlet.ygm);
		listener = new PurchaseListener(YayoGameMidlet.ygm,purchaseAdapter);
		purchase = Purchase.getInstance();
		purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		purchase.init(YayoGameMidlet.ygm, listener);
	}
	private static String payInfo;
	private static String extraInfo;
	private static String pendingOrder=null;
	private static String productId;
	/**
	 * Product id used only by order code 0008; codes 0000 to 0007 assign productId inside
	 * startOrder instead.
	 */
	private static String fhProductId="30000276090109";


	/**
	 * Stores the four arguments in static fields, so each call replaces the previous order's
	 * values. orderCode is compared with equals, so a null code throws NullPointerException after
	 * the timer stop but before any event or order. Code 0008 orders fhProductId, and codes 0000
	 * to 0007 each select their own product id and event family.
	 */
	public static void startOrder(String uid, String oC, String pI, String eI)
			throws Exception {
		userId = uid;
		orderCode = oC;
		payInfo = pI;
		extraInfo = eI;

		// Runs before the order code is examined, so the timer is stopped even when the analytics
		// or order calls below throw.
		YayoGameMidlet.stopTimer_java(0);

		// Code 0008 takes its own path with the fixed product id, while all other codes go through
		// the mapping in the else branch.
		if (orderCode.equals("0008")) {
			// Each qudaoname value has its own analytics event. A value not listed records no tag, but
			// the order is still placed.
			if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
				MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_fh");
			}
			else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
				MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_fh1");
			} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
				MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_fh2");
			} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
				MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_fh3");
			} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
				MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_fh4");
			}
			purchase.order(YayoGameMidlet.ygm, fhProductId, listener);
		} else {
			// Each code sets productId and sends the event that matches qudaoname. For example,
			// code 0003 with qudaoname 3003851600 orders 30000276090104 and logs jjjy_mcf2.
			if (orderCode.equals("0000")) {
				productId = "30000276090101";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_zcts");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_zcts1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_zcts2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_zcts3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_zcts4");
				}
			} else if (orderCode.equals("0001")) {
				productId = "30000276090102";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_xsq");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_xsq1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_xsq2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_xsq3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_xsq4");
				}
			} else if (orderCode.equals("0002")) {
				productId = "30000276090103";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_lbmc");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_lbmc1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_lbmc2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_lbm3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_lbmc4");
				}
			} else if (orderCode.equals("0003")) {
				productId = "30000276090104";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_mcf");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_mcf1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_mcf2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_mcf3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_mcf4");
				}
			} else if (orderCode.equals("0004")) {
				productId = "30000276090105";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_wss");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_wss1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_wss2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_wss3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_wss4");
				}
			} else if (orderCode.equals("0005")) {
				productId = "30000276090106";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjfhl");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjfhl1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjfhl2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjfhl3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjfhl4");
				}
			} else if (orderCode.equals("0006")) {
				productId = "30000276090107";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cqsj");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjsj1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjsj2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjsj3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_cjsj4");
				}
			} else if (orderCode.equals("0007")) {
				productId = "30000276090108";
				if (YayoGameMidlet.ygm.qudaoname.equals("3002227705")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_hyzj");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851599")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_hyzj1");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851600")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_hyzj2");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851601")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_hyzj3");
				} else if (YayoGameMidlet.ygm.qudaoname.equals("3003851602")) {
					MobclickAgent.onEvent(YayoGameMidlet.ygm, "jjjy_hyzj4");
				}
			}
			// Shared by codes 0000 to 0007 and orders whatever productId holds after the branch
			// above.
			purchase.order(YayoGameMidlet.ygm, productId, listener);
		}

		// Reached only if purchase.order returns without throwing. An exception from the order
		// skips the dialog and propagates to the caller through the throws clause.
		YayoGameMidlet.showProgressDialog();
	}
}
