package valbetix.android.streamline;

//Bundle (x, y) coordinates
public class Position
{
	/**
	 * Package-private fields that default to 0.0 until set.
	 */
	double xPos;
	double yPos;
}
