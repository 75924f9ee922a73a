/*
 * Builds the activity from the package's launch intent and touches the centre of the game view, so
 * the shadow's paint has a point to mark. It then polls the main looper every 10 ms and draws into
 * one reused bitmap, so the saved file holds whatever the last invalidation drew.
 */
package yayo.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * Starts the game as the launcher does and stands in for the screen: for about a second, each
 * invalidated frame of the game view is drawn, then the last one is saved as target/screen.png.
 * Not a test: run it with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is the intent the launcher would send, resolved from the manifest's launcher entry.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(YayoGameMidlet.class, launch).setup();
		GameView view = YayoGameMidlet.gview;
		// Sent after setup, so the view has its laid-out size and the centre point lands inside
		// it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));

		// Sized from the view rather than a fixed 400 by 240, so each frame is drawn at the
		// screen's own size.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		ShadowView shadow = shadowOf(view);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// The flag is cleared before drawing, so an invalidate that arrives during the draw is
			// picked up on the next pass.
			if (shadow.wasInvalidated()) {
				shadow.clearWasInvalidated();
				view.draw(new Canvas(screen));
			}
		}
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder does not exist.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath() + ", painted " + ShadowYayoGameMidlet.paints + " times");
	}
}
