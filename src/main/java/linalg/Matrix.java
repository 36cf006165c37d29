/*
 * Holds a dense row-major matrix of doubles and provides copying, submatrix extraction and
 * solving. solve uses an LU factorization for square matrices and a QR factorization otherwise,
 * and each factorization reads the data through getArrayCopy. The array-taking constructors keep
 * the caller's array, and getArray returns the internal one, so a write through either reference
 * shows up on the other side.
 */
package linalg;

import java.io.Serializable;

public class Matrix implements Serializable, Cloneable
{
	private int rowCount;
	private int columnCount;
	private double[][] data;
	
	public Matrix(int rows, int columns)
	{
		rowCount = rows;
		columnCount = columns;
		data = new double[rows][columns];
	}
	
	/**
	 * Rejects ragged rows but does not copy; the matrix keeps the caller's array.
	 */
	public Matrix(double[][] a)
	{
		rowCount = a.length;
		columnCount = a[0].length;
		for (int i = 0; i < rowCount; i++)
		{
			if (a[i].length != columnCount)
			{
				throw new IllegalArgumentException("All rows must have the same length.");
			}
		}
		data = a;
	}
	
	/**
	 * No checks: the array may be larger than rows × columns, as in QrDecomposition, and only the
	 * given extent is used by copy and getArrayCopy.
	 */
	public Matrix(double[][] a, int rows, int columns)
	{
		data = a;
		rowCount = rows;
		columnCount = columns;
	}
	
	public double get(int i, int j)
	{
		return data[i][j];
	}
	
	public Matrix copy()
	{
		Matrix X = new Matrix(rowCount, columnCount);
		double[][] c = X.getArray();
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < columnCount; j++)
			{
				c[i][j] = data[i][j];
			}
		}
		return X;
	}
	
	/**
	 * Both ranges are inclusive, so getMatrix(1, 2, 0, 0) returns a 2×1 matrix taken from rows 1–2
	 * of column 0; an out-of-range index is rethrown with a fixed message.
	 */
	public Matrix getMatrix(int i0, int i1, int j0, int j1)
	{
		Matrix X = new Matrix(i1 - i0 + 1, j1 - j0 + 1);
		double[][] b = X.getArray();
		for (int i = i0; i <= i1; i++)
		{
			for (int j = j0; j <= j1; j++)
			{
				try
				{
					b[i - i0][j - j0] = data[i][j];
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					throw new ArrayIndexOutOfBoundsException("Submatrix indices");
				}
			}
		}
		return X;
	}
	
	public Matrix solve(Matrix b)
	{
		// A 3×3 matrix goes to LU; a 4×2 matrix goes to QR, which gives a least-squares result
		// with 2 rows.
		return (rowCount == columnCount ? (new LuDecomposition(this)).solve(b) : (new QrDecomposition(this)).solve(b));
	}
	
	/**
	 * Rows are taken in the order given by r, and a repeated index copies that row twice;
	 * LuDecomposition.solve uses this to apply its pivot order.
	 */
	public Matrix getMatrix(int[] r, int j0, int j1)
	{
		Matrix X = new Matrix(r.length, j1 - j0 + 1);
		double[][] b = X.getArray();
		try
		{
			for (int i = 0; i < r.length; i++)
			{
				for (int j = j0; j <= j1; j++)
				{
					b[i][j - j0] = data[r[i]][j];
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new ArrayIndexOutOfBoundsException("Submatrix indices");
		}
		return X;
	}
	
	public double[][] getArray()
	{
		return data;
	}
	
	/**
	 * Returns a new array sized by the recorded dimensions, so later writes to it do not affect
	 * this matrix.
	 */
	public double[][] getArrayCopy()
	{
		double[][] c = new double[rowCount][columnCount];
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < columnCount; j++)
			{
				c[i][j] = data[i][j];	
			}
		}
		return c;
	}
	
	@Override
	public Object clone()
	{
		return copy();
	}
	
	public int getRowDimension()
	{
		return rowCount;
	}
	
	public int getColumnDimension()
	{
		return columnCount;	
	}
}
