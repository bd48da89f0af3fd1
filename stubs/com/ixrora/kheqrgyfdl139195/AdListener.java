// Stand-in for the ad SDK's listener type, which is not available here: only the ad type the app names.
package com.ixrora.kheqrgyfdl139195;

public interface AdListener {

	enum AdType {
		smartwall
	}
}
