// Stand-in for the AppBrain ad banner (an ad service, not rebuilt): an empty view that asks for
// no ad and, holding nothing, takes no room, so that the app's layout and code run without the SDK.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
	public AppBrainBanner(Context context) {
		super(context);
	}

	public void requestAd() {
	}
}
