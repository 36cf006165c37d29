/*
 * Gives callers a static helper that delegates to the standard Math.hypot.
 */
package linalg.util;

public class MathUtils
{
	/**
	 * sqrt(a^2 + b^2) without overflow or underflow.
	 */
	public static double hypot(double a, double b)
	{
		return Math.hypot(a, b);
	}
}
