/*
 * Computes a Householder QR factorization and uses it to solve systems in the least-squares sense.
 * The constructor stores each Householder vector in the lower part of qr and R's off-diagonal
 * entries in the upper part, while R's diagonal goes into rDiagonal. solve applies the stored
 * reflections to a copy of the right-hand side and then back-substitutes with R.
 */
package linalg;

import java.io.Serializable;

import linalg.util.MathUtils;

public class QrDecomposition implements Serializable
{
	private double[][] qr;
	private int rowCount;
	private int columnCount;
	/**
	 * Diagonal of R; a zero entry makes isFullRank report the matrix as rank deficient.
	 */
	private double[] rDiagonal;
	
	public QrDecomposition(Matrix arg)
	{
		qr = arg.getArrayCopy();
		rowCount = arg.getRowDimension();
		columnCount = arg.getColumnDimension();
		rDiagonal = new double[columnCount];
		for (int k = 0; k < columnCount; k++)
		{
			double nrm = 0.0;
			for (int i = k; i < rowCount; i++)
			{
				// Folds each entry of column k, from the diagonal down, into nrm using
				// MathUtils.hypot.
				nrm = MathUtils.hypot(nrm, qr[i][k]);
			}
			if (nrm != 0.0)
			{
				if (qr[k][k] < 0.0)
				{
					nrm = -nrm;
				}
				for (int i = k; i < rowCount; i++)
				{
					qr[i][k] /= nrm;
				}
				qr[k][k] += 1.0;
				// Applies the reflection to each later column so that those columns are updated
				// before their own step.
				for (int j = k + 1; j < columnCount; j++)
				{
					double s = 0.0;
					for (int i = k; i < rowCount; i++)
					{
						s += qr[i][k] * qr[i][j];
					}
					s = -s / qr[k][k];
					for (int i = k; i < rowCount; i++)
					{
						qr[i][j] += s * qr[i][k];
					}
				}
			}
			// Stays zero when column k was already all zeros from the diagonal down.
			rDiagonal[k] = -nrm;
		}	
	}
	
	public Matrix solve(Matrix arg)
	{
		if (arg.getRowDimension() != rowCount)
		{
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		}
		if (!isFullRank())
		{
			throw new RuntimeException("Matrix is rank deficient.");
		}
		int nx = arg.getColumnDimension();
		// Works on a copy so that the caller's right-hand side is left unchanged.
		double[][] x = arg.getArrayCopy();
		for (int k = 0; k < columnCount; k++)
		{
			for (int j = 0; j < nx; j++)
			{
				double s = 0.0;
				for (int i = k; i < rowCount; i++)
				{
					s += qr[i][k] * x[i][j];
				}
				s = -s / qr[k][k];
				for (int i = k; i < rowCount; i++)
				{
					x[i][j] += s * qr[i][k];
				}
			}
		}
		for (int k = columnCount - 1; k >= 0; k--)
		{
			for (int j = 0; j < nx; j++)
			{
				x[k][j] /= rDiagonal[k];
			}
			for (int i = 0; i < k; i++)
			{
				for (int j = 0; j < nx; j++)
				{
					x[i][j] -= x[k][j] * qr[i][k];
				}
			}
		}
		// x still has rowCount rows; only the first columnCount rows are copied out, and the rows
		// below are dropped.
		return (new Matrix(x, columnCount, nx).getMatrix(0, columnCount - 1, 0, nx - 1));	
	}
	
	public boolean isFullRank()
	{
		for (int j = 0; j < columnCount; j++)
		{
			if (rDiagonal[j] == 0.0)
			{
				return false;
			}
		}
		return true;
	}
}
