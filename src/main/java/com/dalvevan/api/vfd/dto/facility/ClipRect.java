package com.dalvevan.api.vfd.dto.facility;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * A rectangle (x, y, width, height) that clips or bounds an image. Its persistent
 * fields are named x, y, w and h; their columns are nullable because ImageSymbol
 * embeds it in the single VfdItem table that the other item types share.
 */
@Embeddable
public class ClipRect implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Column(nullable = true)
	private double x;
	@Column(nullable = true)
	private double y;
	@Column(nullable = true)
	private double w;
	@Column(nullable = true)
	private double h;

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

	public double getWidth()
	{
		return w;
	}

	public void setWidth(double width)
	{
		this.w = width;
	}

	public double getHeight()
	{
		return h;
	}

	public void setHeight(double height)
	{
		this.h = height;
	}
}
