// Stand-in for Google's ads library, which no registry here serves: only the callbacks that
// AdBannerListener overrides.
package com.google.android.gms.ads;

public abstract class AdListener
{
	// Called when an ad has been loaded.
	public void onAdLoaded()
	{
	}

	// Called when no ad could be loaded; code says why.
	public void onAdFailedToLoad(int code)
	{
	}
}
