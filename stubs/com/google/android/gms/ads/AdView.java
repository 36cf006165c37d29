// Stand-in for Google's ads library, which no registry here serves: an empty banner view. No ad
// network is reachable, so every load fails and tells the listener so.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	// The code the real library gives for a network error.
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdListener adListener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}

	/**
	 * Unlike Google's AdView, this takes no AdRequest and reports failure synchronously, inside
	 * this call.
	 */
	public void loadAd()
	{
		if (adListener != null)
			adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
	}
}
