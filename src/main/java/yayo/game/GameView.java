/*
 * Hosts the game's drawing and key input. Each onDraw hands its Canvas to YayoGameMidlet's static
 * paint. Key events are mapped with getKeycode and forwarded to ygm.
 */
package yayo.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public final class GameView extends View {

    public GameView(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas c) {
    	// The canvas is stored in a static field because paint takes no argument, and it is only
    	// valid during this onDraw call.
    	YayoGameMidlet.canvas = c;
    	YayoGameMidlet.paint();
    }
    
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
    	// Any action other than ACTION_UP, including repeats, is reported as a press.
    	if (event.getAction() == KeyEvent.ACTION_UP)
    		YayoGameMidlet.ygm.yayoKeyRelease(YayoGameMidlet.getKeycode(keyCode));
    	else
    		YayoGameMidlet.ygm.yayoKeyPress(YayoGameMidlet.getKeycode(keyCode));
	    // Returning true consumes the key before the input method sees it.
	    return true;
    }


    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
    	// A shortcut key is only ever reported as a release.
    	YayoGameMidlet.ygm.yayoKeyRelease(YayoGameMidlet.getKeycode(keyCode));
	    return true;
    }
}
