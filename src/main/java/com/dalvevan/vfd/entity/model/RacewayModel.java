/*
 * Defines the persisted, cacheable raceway model, which adds width, depth, inner bend radius,
 * weight capacity and a subtype to the common VfdModel properties. The properties are filled from
 * a detached raceway model, from explicit values, or from an externalized stream. Each step first
 * lets the superclass handle its own part. Named queries look models up by name, either as given
 * or lowercased, and sort the results by lowercased name.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedRacewayModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({ 
    @NamedQuery(name = "RacewayModel.findByName", 
        query = "SELECT r FROM RacewayModel r WHERE r.name LIKE :name ORDER BY lower(r.name)"),
    @NamedQuery(name = "RacewayModel.findByNameIgnoreCase", 
        query = "SELECT r FROM RacewayModel r WHERE lower(r.name) LIKE lower(:name) ORDER BY lower(r.name)"),
	@NamedQuery(name = "RacewayModel.getAll", query = "SELECT m FROM RacewayModel m")})
public class RacewayModel extends VfdModel implements DetachedRacewayModel, CommonModelProperties {
	private static final long serialVersionUID = 1L;

	private double width;


	// Stored in the column "depth_", and the inner radius below is stored in "radius".
	@Column(name = "depth_")
	private double depth;

	/**
	 * Radius of inner bend of raceway
	 */
	@Column(name = "radius")
	private double innerRadius;

	private double weightCapacity;

	private String type;
	
	@Override
    @DisplayProperty(category = "Raceway Model", readonly=true, customValidator="shortDistanceValidator")
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
    @DisplayProperty(category = "Raceway Model", readonly=true, customValidator="shortDistanceValidator")
	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	@Override
    @DisplayProperty(category = "Raceway Model", name="Inner Radius", readonly=true, customValidator="shortDistanceValidator")
	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	@Override
	public double getWeightCapacity() {
		return weightCapacity;
	}

	public void setWeightCapacity(double weightCapacity) {
		this.weightCapacity = weightCapacity;
	}

	
	// Lets VfdModel.with copy the inherited properties first, then copies the five raceway values,
	// including the subtype.
	public RacewayModel with (DetachedRacewayModel model) {
		super.with(model);
		setWidth(model.getWidth());
		setDepth(model.getDepth());
		setInnerRadius(model.getInnerRadius());
		setWeightCapacity(model.getWeightCapacity());
		setType(model.getType());
		return this;
	}

	@Override
    @DisplayProperty(label="Subtype", category = "Raceway Model", readonly=true)
    public String getType() {
        return type;
    }

	public void setType(String type) {
		this.type = type;
	}

	@Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        ExternalizeHelper.writeDouble(o, width);
        ExternalizeHelper.writeDouble(o, innerRadius);
        ExternalizeHelper.writeDouble(o, weightCapacity);
        ExternalizeHelper.writeDouble(o, depth);
        ExternalizeHelper.writeString(o, type);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        width = ExternalizeHelper.readDouble(o);
        innerRadius = ExternalizeHelper.readDouble(o);
        weightCapacity = ExternalizeHelper.readDouble(o);
        depth = ExternalizeHelper.readDouble(o);
        type = ExternalizeHelper.readString(o);
    }

    // Sets the name and four dimensions only. The subtype and the other inherited properties stay
    // unchanged.
    public RacewayModel with(String name, 
			 double width,
			 double depth,
			 double innerRadius,
			 double weightCapacity) {
		setName(name);
		setWidth(width);
		setDepth(depth);
		setInnerRadius(innerRadius);
		setWeightCapacity(weightCapacity);
		return this;
	}
}
