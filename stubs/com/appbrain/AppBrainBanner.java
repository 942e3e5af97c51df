// Stand-in for the AppBrain ad banner (an ad service, not rebuilt): an empty view that asks for
// no ad, so that the app's layout and code run without the SDK.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
	public AppBrainBanner(Context context) {
		super(context);
	}

	public void requestAd() {
	}
}
