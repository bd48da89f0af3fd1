// Stand-in for the ad SDK's entry class, which is not available here: it has no ad to show.
package com.ixrora.kheqrgyfdl139195;

import android.app.Activity;

public class MA {

	public MA(Activity activity, AdListener listener, boolean testMode) {
	}

	public void showCachedAd(Activity activity, AdListener.AdType adType) {
	}
}
