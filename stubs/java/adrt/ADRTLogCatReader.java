/*
 * Stand-in for the log reader of the IDE that the app was written in (it reads the app's log into
 * the IDE). Here there is no IDE to read it, so it does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String ideId) {
	}
}
