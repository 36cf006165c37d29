/*
 * Factors a matrix into lower and upper triangular parts with partial row pivoting, then uses
 * those factors to solve linear systems. The constructor copies the input and eliminates one
 * column at a time. It records the row order in pivot and flips pivotSign on each swap. solve and
 * isNonsingular both read the finished lu array, so they are valid only after the constructor has
 * returned.
 */
package linalg;

import java.io.Serializable;

public class LuDecomposition implements Serializable
{
	private double[][] lu;
	private int rowCount;
	private int columnCount;
	/**
	 * pivot[i] is the original row index that now sits at position i; it starts as the identity
	 * order.
	 */
	private int[] pivot;
	private int pivotSign;
	
	public LuDecomposition(Matrix arg)
	{
		lu = arg.getArrayCopy();
		rowCount = arg.getRowDimension();
		columnCount = arg.getColumnDimension();
		pivot = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
		{
			pivot[i] = i;
		}
		pivotSign = 1;
		double[] lurowi;
		// Caches column j so that the inner dot products read one flat array instead of striding
		// across rows.
		double[] lucolj = new double[rowCount];

		for (int j = 0; j < columnCount; j++)
		{
			for (int i = 0; i < rowCount; i++)
			{
				lucolj[i] = lu[i][j];
			}
			for (int i = 0; i < rowCount; i++)
			{
				lurowi = lu[i];
				// Only the first min(i, j) products are subtracted, so entries above the diagonal
				// become U values and entries below are L values still waiting to be divided by
				// the pivot.
				int kmax = Math.min(i, j);
				double s = 0.0;
				for (int k = 0; k < kmax; k++)
				{
					s += lurowi[k] * lucolj[k];
				}
				lucolj[i] -= s;
				lurowi[j] = lucolj[i];
			}
			int p = j;
			// Picks the row at or below j with the largest magnitude in column j; because the test
			// is strict, a tie keeps the earlier row.
			for (int i = j + 1; i < rowCount; i++)
			{
				if (Math.abs(lucolj[i]) > Math.abs(lucolj[p]))
				{
					p = i;
				}
			}
			if (p != j)
			{
				for (int k = 0; k < columnCount; k++)
				{
					double t = lu[p][k];
					lu[p][k] = lu[j][k];
					lu[j][k] = t;
				}
				int t = pivot[p];
				pivot[p] = pivot[j];
				pivot[j] = t;
				pivotSign = -pivotSign;
			}
			// Dividing by the pivot turns the entries below the diagonal into L multipliers; this
			// step is skipped when the pivot is exactly zero.
			if (j < rowCount & lu[j][j] != 0.0)
			{
				for (int i = j + 1; i < rowCount; i++)
				{
					lu[i][j] /= lu[j][j];
				}
			}
		}		
	}
	
	public Matrix solve(Matrix arg)
	{
		if (arg.getRowDimension() != rowCount)
		{
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		}
		if (!isNonsingular())
		{
			throw new RuntimeException("Matrix is singular.");
		}

		int nx = arg.getColumnDimension();
		// Builds a new matrix whose rows are the right-hand side rows reordered by pivot; for
		// example, pivot {1, 0} swaps rows 0 and 1.
		Matrix X = arg.getMatrix(pivot, 0, nx - 1);
		double[][] x = X.getArray();
		// Forward substitution with L. L has an implied unit diagonal, so no division is needed
		// here.
		for (int k = 0; k < columnCount; k++)
		{
			for (int i = k + 1; i < columnCount; i++)
			{
				for (int j = 0; j < nx; j++)
				{
					x[i][j] -= x[k][j] * lu[i][k];
				}
			}
		}
		// Back substitution with U, which divides by each diagonal entry; isNonsingular has
		// already ruled out zeros.
		for (int k = columnCount - 1; k >= 0; k--)
		{
			for (int j = 0; j < nx; j++)
			{
				x[k][j] /= lu[k][k];
			}
			for (int i = 0; i < k; i++)
			{
				for (int j = 0; j < nx; j++)
				{
					x[i][j] -= x[k][j] * lu[i][k];
				}
			}
		}
		return X;
	}

	public boolean isNonsingular()
	{
		for (int i = 0; i < columnCount; i++)
		{
			// The comparison is exact, so a very small nonzero pivot still counts as nonsingular.
			if (lu[i][i] == 0.0)
			{
				return false;
			}
		}
		return true;
	}
}
