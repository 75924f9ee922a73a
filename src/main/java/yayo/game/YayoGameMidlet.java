/*
 * Hosts the native game. onCreate publishes the activity and its view through the statics ygm and
 * gview, which other classes and the static *_java callbacks use. It then opens the progress
 * dialog and starts registration and billing. onResume starts the 50 ms redraw timer, and native
 * code can stop that timer through stopTimer_java. The remaining static helpers map Android keys
 * to game codes and read or write files in the app's private storage, so everything static here
 * needs onCreate to have run first.
 */
package yayo.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * The game's activity: the play logic is the native library "yayo", reached through the native
 * entry points below; it calls back into the static *_java methods.
 */
public class YayoGameMidlet extends Activity {
	static {
		System.loadLibrary("yayo");
	}

	static YayoGameMidlet ygm;
	static GameView gview;
	static Canvas canvas;
	static DisplayMetrics dm;
	/**
	 * One slot per timer id. Only slot 0 exists, so stopTimer_java must be called with id 0.
	 */
	private static final Timer[] timers = new Timer[1];

	int AdverHeight;
	int payresult;
	String qudaoname;
	SoundManager soundManager;
	private ProgressDialog progressDialog;

	public static native void paint();

	public native void yayoKeyPress(int key);

	public native void yayoKeyRelease(int key);

	public native void yayoMouseDown(int x, int y);

	public native void yayoMouseUp(int x, int y);

	public native void yayoMouseMove(int x, int y);

	public native void yayoCallback(int result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because showProgressDialog and the file helpers reach the activity only
		// through ygm.
		ygm = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		qudaoname = getString(R.string.qudaoname);
		gview = new GameView(this);
		gview.setOnTouchListener(new TouchListener(this));
		gview.setFocusableInTouchMode(true);
		setContentView(gview);
		gview.requestFocus();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		soundManager = new SoundManager(this);
		UserRegistry.init();
		// showProgressDialog reads ygm.progressDialog, so the dialog must already be built above.
		// PurchaseTest shows that billing init dismisses it again before setup ends.
		showProgressDialog();
		PurchaseManager.initPurchase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts only when the slot is empty, so a resume after onPause keeps the running timer. A
		// new RedrawTask is scheduled, immediately and then every 50 ms, only after
		// stopTimer_java(0) has cleared the slot.
		if (timers[0] == null) {
			timers[0] = new Timer();
			timers[0].schedule(new RedrawTask(), 0, 50);
		}
		soundManager.resumeMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		soundManager.stopMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundManager.releaseAll();
	}

	/**
	 * Cancelling and then nulling the slot lets the next onResume schedule a fresh timer. A call
	 * when the slot is already empty does nothing.
	 */
	static void stopTimer_java(int id) {
		if (timers[id] != null) {
			timers[id].cancel();
			timers[id] = null;
		}
	}

	// Android key codes to the MIDlet key codes that the game reads
	static int getKeycode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_BACK:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 gives '0' + 7, the character
			// '7'. Any key not handled above passes through unchanged.
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		return keyCode;
	}

	/**
	 * Sizes the buffer from available() on the freshly opened stream and reads it once. A missing
	 * file raises FileNotFoundException, which is an IOException, so the caller gets null;
	 * UserRegistryTest relies on this before an id is saved.
	 */
	static byte[] yayoReadFILE_java(String name) {
		try {
			FileInputStream in = ygm.openFileInput(name);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * MODE_PRIVATE replaces the whole file rather than appending. A failure is only printed, so
	 * the caller cannot tell that nothing was written.
	 */
	static void yayoWriteFILE_java(byte[] data, String name) {
		try {
			FileOutputStream out = ygm.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and reached through ygm, so it works only after onCreate has set ygm and built the
	 * dialog.
	 */
	static void showProgressDialog() {
		ygm.progressDialog.show();
	}

	ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	void dismissProgressDialog() {
		progressDialog.dismiss();
	}
}
