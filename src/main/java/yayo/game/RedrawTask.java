/*
 * Timer task that asks the game view to redraw from the timer thread.
 */
package yayo.game;

import java.util.TimerTask;

final class RedrawTask extends TimerTask
{
    public final void run()
    {
    	// postInvalidate, unlike invalidate, may be called off the UI thread.
    	YayoGameMidlet.gview.postInvalidate();
    }
}
