/*
 * Drives the real activity with ShadowYayoGameMidlet answering the native entry points. The tests
 * check that the redraw timer invalidates the view, that each draw calls paint once, that touches
 * arrive scaled to a 400 by 240 game area, that key events arrive as MIDlet codes, and that
 * getKeycode holds its whole table.
 */
package yayo.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private YayoGameMidlet midlet;
	private ShadowYayoGameMidlet game;

	@Before
	public void start() {
		// setup() runs create, start and resume, so onResume has already scheduled the redraw
		// timer when each test begins.
		midlet = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
		game = Shadow.extract(midlet);
	}

	@Test
	public void timerRedrawsAndDrawingPaintsTheGame() throws Exception {
		shadowOf(YayoGameMidlet.gview).clearWasInvalidated();
		// 200 ms gives the 50 ms timer several runs. Idling the main looper then executes whatever
		// they queued, so an invalidate from the timer thread has landed before the check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(YayoGameMidlet.gview).wasInvalidated());

		int paints = ShadowYayoGameMidlet.paints;
		// The draw on a fresh 400 by 240 bitmap is expected to call the shadow's paint exactly
		// once, counted by its static paints.
		YayoGameMidlet.gview.draw(new Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888)));
		assertEquals(paints + 1, ShadowYayoGameMidlet.paints);
	}

	@Test
	public void touchReachesTheGameInGamePoints() {
		// The asserted points fit x * 400 / 320 and y * 240 / 470. For example, 160 and 235 give
		// 200 and 120, and 80 and 47 give 100 and 24.
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_UP, 320, 470);
		touch(MotionEvent.ACTION_MOVE, 80, 47);
		assertArrayEquals(new int[] {200, 120}, game.down);
		assertArrayEquals(new int[] {400, 240}, game.up);
		assertArrayEquals(new int[] {100, 24}, game.move);
	}

	@Test
	public void keysReachTheGameAsMidletCodes() {
		View decor = midlet.getWindow().getDecorView();
		// Sent through the decor view, so it reaches the focused game view as a real key press
		// would. DPAD_LEFT goes down as -3.
		decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(-3, game.keyPressed);
		decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(-3, game.keyPressed);
		assertEquals(-4, game.keyReleased);
		// A key shortcut dispatch of KEYCODE_7 is expected to reach the game as a release of '7'.
		decor.dispatchKeyShortcutEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		assertEquals('7', game.keyReleased);
	}

	@Test
	public void keycodeRule() {
		int[][] codes = {{KeyEvent.KEYCODE_DPAD_UP, -1}, {KeyEvent.KEYCODE_DPAD_DOWN, -2},
				{KeyEvent.KEYCODE_DPAD_LEFT, -3}, {KeyEvent.KEYCODE_DPAD_RIGHT, -4}, {KeyEvent.KEYCODE_DPAD_CENTER, -5},
				{KeyEvent.KEYCODE_ENTER, -5}, {KeyEvent.KEYCODE_MENU, -6}, {KeyEvent.KEYCODE_BACK, -7},
				{KeyEvent.KEYCODE_0, '0'}, {KeyEvent.KEYCODE_9, '9'}, {KeyEvent.KEYCODE_STAR, '*'},
				{KeyEvent.KEYCODE_POUND, '#'}, {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_A}};
		// Each pair is an Android code and its expected game code. KEYCODE_A shows that an
		// unmapped key passes through unchanged.
		for (int[] code : codes) {
			assertEquals("key " + code[0], code[1], YayoGameMidlet.getKeycode(code[0]));
		}
	}

	private void touch(int action, float x, float y) {
		// Times and metaState are 0. dispatchTouchEvent hands the event to the TouchListener that
		// onCreate set on the view.
		YayoGameMidlet.gview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
