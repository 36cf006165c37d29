/*
 * Plain holder for a rectangle's edges and size, with no check that they agree.
 */
package valbetix.android.streamline;

public class FlowParams
{
	double top;
	double left;
	double height;
	double width;
	double right;
	double bottom;
}
