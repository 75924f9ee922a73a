/*
 * Stand-in for the native game library "yayo", which this repository does not hold: a Robolectric
 * shadow that answers YayoGameMidlet's native entry points. paint() fills the canvas with one
 * colour and marks the last touched game point; the other entry points keep what they received.
 */
package yayo.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@Implements(YayoGameMidlet.class)
public class ShadowYayoGameMidlet extends ShadowActivity {
	public static int paints;
	public int keyPressed;
	public int keyReleased;
	public int callback = -1;
	public int[] down;
	public int[] up;
	public int[] move;
	public int[] touched;

	@Implementation
	protected static void paint() {
		paints++;
		Canvas c = YayoGameMidlet.canvas;
		c.drawColor(Color.rgb(20, 40, 90));
		int[] p = ((ShadowYayoGameMidlet) Shadow.extract(YayoGameMidlet.ygm)).touched;
		if (p != null) {
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			float x = p[0] * c.getWidth() / 400f;
			float y = p[1] * c.getHeight() / 240f;
			c.drawRect(x - 8, y - 8, x + 8, y + 8, paint);
		}
	}

	@Implementation
	protected void yayoKeyPress(int key) {
		keyPressed = key;
	}

	@Implementation
	protected void yayoKeyRelease(int key) {
		keyReleased = key;
	}

	@Implementation
	protected void yayoMouseDown(int x, int y) {
		touched = down = new int[] {x, y};
	}

	@Implementation
	protected void yayoMouseUp(int x, int y) {
		touched = up = new int[] {x, y};
	}

	@Implementation
	protected void yayoMouseMove(int x, int y) {
		touched = move = new int[] {x, y};
	}

	@Implementation
	protected void yayoCallback(int result) {
		callback = result;
	}
}
