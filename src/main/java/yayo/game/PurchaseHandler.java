/*
 * Turns purchase results posted by PurchaseListener into UI on the handler's thread. Message 10000
 * shows a toast, and 10001 to 10003 show a titled dialog whose OK button goes through
 * DialogClickListener. Each handled case then dismisses the activity's progress dialog. Any other
 * what value is ignored, so the progress dialog stays up.
 */
package yayo.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class PurchaseHandler extends Handler {
	YayoGameMidlet midlet;
	public PurchaseHandler(Activity activity) {
	
		// The activity must be a YayoGameMidlet, or this cast throws ClassCastException.
		midlet = (YayoGameMidlet) activity;
	}

	private void showDialog(String title, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(midlet);
		builder.setTitle(title);
		builder.setIcon(midlet.getResources().getDrawable(R.drawable.cm_icon));

		// A null text, for example a message posted without obj, shows this fallback instead.
		if (info == null) {
			info = "Undefined error";
		}
		builder.setMessage(info);
		builder.setPositiveButton("OK", new DialogClickListener(this));
		builder.create().show();
	}

	/**
	 * 消息处理，显示支付结果
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000: {
			String text = (String) msg.obj;
			Toast.makeText(midlet, text, Toast.LENGTH_LONG).show();
			midlet.getProgressDialog().dismiss();

		}
			break;
		case 10001: {
			String text = (String) msg.obj;
			showDialog("商品购买", text);
			midlet.getProgressDialog().dismiss();

		}
			break;
		case 10002: {
			String text = (String) msg.obj;
			showDialog("已购商品查询", text);
			midlet.getProgressDialog().dismiss();

		}
			break;
		case 10003: {
			String text = (String) msg.obj;
			showDialog("已购商品退订", text);
			midlet.getProgressDialog().dismiss();

		}
			break;
		}
	}
}
