/*
 * Forwards down, up and move touches to the midlet as game coordinates, and consumes all other
 * actions without effect.
 */
package yayo.game;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final YayoGameMidlet midlet;

 TouchListener(YayoGameMidlet midlet)
{
	this.midlet = midlet;
}
    // 将屏幕坐标换算为 400x240 的游戏坐标（不含广告栏高度）
    public final boolean onTouch(View v, MotionEvent event)
    {
    	int cx,cy;
if(event.getAction()==MotionEvent.ACTION_DOWN){	
	// The math is integer and truncates. On an 800x480 screen with AdverHeight 0, a touch at (400,
	// 240) becomes (200, 120). heightPixels must exceed AdverHeight, or the division fails or
	// flips sign.
	cx = (int)event.getX() * 400 / YayoGameMidlet.dm.widthPixels;
	cy = (int)event.getY() * 240 / (YayoGameMidlet.dm.heightPixels - midlet.AdverHeight);
	midlet.yayoMouseDown(cx, cy);
}else if(event.getAction()==MotionEvent.ACTION_UP){

	cx = (int)event.getX() * 400 / YayoGameMidlet.dm.widthPixels;
	cy = (int)event.getY() * 240 / (YayoGameMidlet.dm.heightPixels - midlet.AdverHeight);
	
	midlet.yayoMouseUp(cx, cy);
}else if(event.getAction()==MotionEvent.ACTION_MOVE){

	cx = (int)event.getX() * 400 / YayoGameMidlet.dm.widthPixels;
	cy = (int)event.getY() * 240 / (YayoGameMidlet.dm.heightPixels - midlet.AdverHeight);
	
	midlet.yayoMouseMove(cx, cy);
}
        	
											
		// Returning true for every action keeps the rest of the gesture coming to this listener
		// after ACTION_DOWN.
		return true;
	}
}
