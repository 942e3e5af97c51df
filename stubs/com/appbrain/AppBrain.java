// Stand-in for the AppBrain ad SDK (an ad service, not rebuilt): only the member that the app
// calls, doing nothing, so that the app's code runs without the SDK.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	public static void init(Context context) {
	}
}
