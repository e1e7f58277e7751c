package com.dalvevan.api.vfd.dto.facility;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.vecmath.Vector3d;

/**
 * A 3-D vector (x, y, z), embedded in the entities that store a position or orientation.
 */
@Embeddable
public class Vector3D implements Serializable
{
	private static final long serialVersionUID = 1L;

	private double x;
	private double y;
	private double z;

	public Vector3D()
	{
	}

	public Vector3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return x;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public double getY()
	{
		return y;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public double getZ()
	{
		return z;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	/**
	 * @return a new vecmath vector with the same components.
	 */
	public Vector3d getVector3d()
	{
		return new Vector3d(x, y, z);
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
