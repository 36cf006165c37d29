/*
 * Groups two untyped vectors with a count and a scale; nothing keeps them consistent.
 */
package valbetix.android.streamline;

import java.util.Vector;

public class FlowSnapshot
{
	Vector points;
	Vector trail;
	int count;
	double scale;
}
