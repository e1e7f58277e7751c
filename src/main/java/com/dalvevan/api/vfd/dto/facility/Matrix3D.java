/*
 * Holds the nine cells of a 3x3 matrix as doubles, so JPA can embed them as columns of an owning
 * entity, and hands them to vecmath as a new Matrix3d. Each cell name gives row then column, so
 * m12 is row 1, column 2.
 */
package com.dalvevan.api.vfd.dto.facility;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.vecmath.Matrix3d;

/**
 * A 3x3 matrix (cells m00 to m22), embedded in the entities that store a rotation.
 */
@Embeddable
public class Matrix3D implements Serializable
{
	private static final long serialVersionUID = 1L;

	private double m00;
	private double m01;
	private double m02;
	private double m10;
	private double m11;
	private double m12;
	private double m20;
	private double m21;
	private double m22;

	/**
	 * JPA needs this constructor to create the embeddable; it leaves every cell at 0, which is not
	 * the identity matrix.
	 */
	public Matrix3D()
	{
	}

	public Matrix3D(double m00, double m01, double m02,
			double m10, double m11, double m12,
			double m20, double m21, double m22)
	{
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
	}

	public double getM00()
	{
		return m00;
	}

	public void setM00(double m00)
	{
		this.m00 = m00;
	}

	public double getM01()
	{
		return m01;
	}

	public void setM01(double m01)
	{
		this.m01 = m01;
	}

	public double getM02()
	{
		return m02;
	}

	public void setM02(double m02)
	{
		this.m02 = m02;
	}

	public double getM10()
	{
		return m10;
	}

	public void setM10(double m10)
	{
		this.m10 = m10;
	}

	public double getM11()
	{
		return m11;
	}

	public void setM11(double m11)
	{
		this.m11 = m11;
	}

	public double getM12()
	{
		return m12;
	}

	public void setM12(double m12)
	{
		this.m12 = m12;
	}

	public double getM20()
	{
		return m20;
	}

	public void setM20(double m20)
	{
		this.m20 = m20;
	}

	public double getM21()
	{
		return m21;
	}

	public void setM21(double m21)
	{
		this.m21 = m21;
	}

	public double getM22()
	{
		return m22;
	}

	public void setM22(double m22)
	{
		this.m22 = m22;
	}

	/**
	 * @return a new vecmath matrix with the same cells.
	 */
	public Matrix3d getMatrix3d()
	{
		// The cells go in row-major order, which matches vecmath's nine-value constructor, and the
		// new matrix shares no state with this object.
		return new Matrix3d(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	@Override
	public String toString()
	{
		// Semicolons separate the rows, so the identity prints as [1.0, 0.0, 0.0; 0.0, 1.0, 0.0;
		// 0.0, 0.0, 1.0].
		return "[" + m00 + ", " + m01 + ", " + m02 + "; "
				+ m10 + ", " + m11 + ", " + m12 + "; "
				+ m20 + ", " + m21 + ", " + m22 + "]";
	}
}
