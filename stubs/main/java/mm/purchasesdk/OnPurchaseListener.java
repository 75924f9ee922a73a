/*
 * Stand-in for the billing SDK's listener (mm.purchasesdk), which cannot be had here: the answers
 * that Purchase gives.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBillingFinish(int statusCode, HashMap info);

	void onInitFinish(int statusCode);

	void onQueryFinish(int statusCode, HashMap info);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
