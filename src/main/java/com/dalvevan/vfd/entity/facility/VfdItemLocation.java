/*
 * Persists where an item is placed, as a position vector and a 3x3 rotation matrix with one column
 * per component, and converts that pair to and from a Java 3D Transform3D. Externalizable transfer
 * writes the same twelve doubles after the superclass state, and readExternal reads them back in
 * the same order. Visitors reach the placed item through accept.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemLocation;
import com.dalvevan.api.vfd.dto.facility.Matrix3D;
import com.dalvevan.api.vfd.dto.facility.Vector3D;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.media.j3d.Transform3D;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Matrix3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries(
{
		@NamedQuery(name = "VfdItemLocation.getAll", query = "SELECT r FROM VfdItemLocation r")
})
public class VfdItemLocation extends VfdItemPlacement implements DetachedVfdItemLocation
{
	private static final Logger log = Logger.getLogger(VfdItemLocation.class);
	
	private static final long serialVersionUID = 1L;
	
	// Defaults to (1,1,0) until set or loaded; the overrides let the x, y and z columns hold null.
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="x", column = @Column(name="x", nullable = true)),
		@AttributeOverride(name="y", column = @Column(name="y", nullable = true)),
		@AttributeOverride(name="z", column = @Column(name="z", nullable = true)),
    })    
	private Vector3D position = new Vector3D(1,1,0);
    
	// Starts as the identity matrix, so a new location has no rotation; each of the nine elements
	// is stored in its own column.
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="m00", column = @Column(name="m00")),
		@AttributeOverride(name="m01", column = @Column(name="m01")),
		@AttributeOverride(name="m02", column = @Column(name="m02")),
		@AttributeOverride(name="m10", column = @Column(name="m10")),
		@AttributeOverride(name="m11", column = @Column(name="m11")),
		@AttributeOverride(name="m12", column = @Column(name="m12")),
		@AttributeOverride(name="m20", column = @Column(name="m20")),
		@AttributeOverride(name="m21", column = @Column(name="m21")),
		@AttributeOverride(name="m22", column = @Column(name="m22")),
    })    
	private Matrix3D matrix3d = new Matrix3D(1,0,0,0,1,0,0,0,1);	
  
	@Override
	public Vector3D getPosition()
	{	
		return position;
	}

	public javax.media.j3d.Transform3D getXform()
	{		
		// Builds a rigid transform: matrix3d gives the rotation, position gives the translation,
		// and the last argument sets a uniform scale of 1.
		return new javax.media.j3d.Transform3D(matrix3d.getMatrix3d(), position.getVector3d(), 1);
	}

	public void setPosition(Vector3D position)
	{
		// Only the debug line needs a non-null position and item; a null position is still stored.
		if (position != null && getItem() != null)
		{
			log.debug("VfdItemLocation: " + getItem().getName() + " - " + "SetPosition(" + position.getX() + ", " +  position.getY() + ", " + position.getZ() + ")");
		}
		this.position = position;
	}

	public void setXform(javax.media.j3d.Transform3D xform)
	{
		Matrix3d m = new Matrix3d();
		m.setIdentity();
		// get fills m with the transform's normalized rotation, so any scale in xform is dropped;
		// its translation is not copied into position here.
		xform.get(m);
		matrix3d = new Matrix3D(m.m00, m.m01, m.m02, m.m10, m.m11, m.m12, m.m20, m.m21, m.m22);
	}

	@Override
	public void accept(IVfdContainerVisitor visitor)
	{
		// When preVisit returns false, the item is not visited, but postVisit still runs.
		if (visitor.preVisit(this))
		{
			this.getItem().accept(visitor);
		}
		visitor.postVisit(this);
	}
	
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
	// The write order must match readExternal: superclass state, then x, y, z, then the matrix row
	// by row from m00 to m22.
	super.writeExternal(out);
	ExternalizeHelper.writeDouble(out, position.getX());
	ExternalizeHelper.writeDouble(out, position.getY());
	ExternalizeHelper.writeDouble(out, position.getZ());
	ExternalizeHelper.writeDouble(out, matrix3d.getM00());
	ExternalizeHelper.writeDouble(out, matrix3d.getM01());
	ExternalizeHelper.writeDouble(out, matrix3d.getM02());
	ExternalizeHelper.writeDouble(out, matrix3d.getM10());
	ExternalizeHelper.writeDouble(out, matrix3d.getM11());
	ExternalizeHelper.writeDouble(out, matrix3d.getM12());
	ExternalizeHelper.writeDouble(out, matrix3d.getM20());
	ExternalizeHelper.writeDouble(out, matrix3d.getM21());
	ExternalizeHelper.writeDouble(out, matrix3d.getM22());
  }
	
  @Override
  public void readExternal(ObjectInput in) throws IOException
  {
	super.readExternal(in);
	// Values are written into the existing position and matrix objects rather than new ones, in
	// the order writeExternal used.
	position.setX(ExternalizeHelper.readDouble(in));
	position.setY(ExternalizeHelper.readDouble(in));
	position.setZ(ExternalizeHelper.readDouble(in));
	
	matrix3d.setM00(ExternalizeHelper.readDouble(in));
	matrix3d.setM01(ExternalizeHelper.readDouble(in));
	matrix3d.setM02(ExternalizeHelper.readDouble(in));
	matrix3d.setM10(ExternalizeHelper.readDouble(in));
	matrix3d.setM11(ExternalizeHelper.readDouble(in));
	matrix3d.setM12(ExternalizeHelper.readDouble(in));
	matrix3d.setM20(ExternalizeHelper.readDouble(in));
	matrix3d.setM21(ExternalizeHelper.readDouble(in));
	matrix3d.setM22(ExternalizeHelper.readDouble(in));	
  }

  	@Override
	public String toString()
	{
		return String.format("(VfdItemLocation %s, %s)", position, matrix3d);
	}
  	  	
	public VfdItemLocation with(DetachedVfdItemLocation item) {
		// Copies the superclass state and then the position; the rotation matrix is left as it
		// was, and this is returned for chaining.
		super.with(item);
		setPosition(item.getPosition());
		return this;
	}

}
