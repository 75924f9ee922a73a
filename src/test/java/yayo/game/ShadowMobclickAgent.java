/*
 * Shadows the analytics MobclickAgent so that onEvent only appends the event name to a static
 * list. PurchaseTest clears that list before each test and reads it from the end.
 */
package yayo.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps each analytics event that the game records, in order, instead of handing it to the SDK. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
	static final List<String> events = new ArrayList<String>();

	@Implementation
	protected static void onEvent(Context context, String event) {
		events.add(event);
	}
}
