package valbetix.android.streamline;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Sizes the banner container to the ad, so the layout reserves no space without one.
 */
class AdBannerListener extends com.google.android.gms.ads.AdListener
{
	final StreamlineActivity activity;
	
	private final LinearLayout layout;
	private final com.google.android.gms.ads.AdView adView;
	
	AdBannerListener(StreamlineActivity outer, LinearLayout layout, com.google.android.gms.ads.AdView adView)
	{
		activity = outer;
		
		this.layout = layout;
		this.adView = adView;
	}
	
	// Expands the banner container to the ad's height
	@Override
	public void onAdLoaded()
	{
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = adView.getHeight();
		layout.setLayoutParams(params);
	}
	
	// Collapses the banner container when no ad could be loaded
	@Override
	public void onAdFailedToLoad(int code)
	{
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// A zero height hides the empty container and keeps the rest of the layout.
		params.height = 0;
		layout.setLayoutParams(params);
	}
}
