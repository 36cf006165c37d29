/*
 * Stores the tapped quality row, 0 to 2, which renderFlowImage uses to choose its sampling block
 * size.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class QualitySelectListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity	activity; 
	
	QualitySelectListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	/**
	 * Keeps the chosen list position as the quality level, with no range check.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.qualityLevel = which;
	}
}
