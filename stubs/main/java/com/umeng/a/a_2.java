/*
 * Stand-in for the analytics SDK's event call, which cannot be had here: it logs each event under
 * the tag "a_2" instead of sending it.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
	public static void a(Context context, String event) {
		Log.i("a_2", event);
	}
}
