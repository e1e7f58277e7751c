/*
 * Persistent frame-model entity describing outer dimensions, a grid of columns that each hold the
 * same number of mount positions, the spacing and offset of those positions, mount width, the
 * counting direction and a subtype string. It is filled in three ways: with(DetachedFrameModel)
 * copies every property after the superclass copies its own, the positional with(...) sets name
 * and geometry directly, and readExternal restores the fields writeExternal emitted, in the same
 * order. Instances share the READ_WRITE cache region and load in batches of 25.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedFrameModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
    // Same lookups as the device-model queries but restricted to FrameModel rows; callers pass
    // their own LIKE wildcards in :name.
    @NamedQuery(name="FrameModel.findByName", query="SELECT c FROM FrameModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
    @NamedQuery(name="FrameModel.findByNameIgnoreCase", query="SELECT c FROM FrameModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
    @NamedQuery(name = "FrameModel.getAll", query="SELECT m FROM FrameModel m")
})
public class FrameModel extends VfdModel implements DetachedFrameModel, CommonModelProperties {

	private static final long serialVersionUID = 1L;

	private double height;

	private double width;

	@Column(name = "depth_")
	private double depth;

	private String type;

	/*
	 * Whether mount positions are counted from the bottom of the frame upward (true)
	 * or from the top downward (false).
	 */
	private Boolean isMeasuredUpward;

	/*
	 * Number of columns supported in this frame. Each column will have the same number of mount positions
	 */
	@Column(name = "columns_")
	private int columns;

	// Positions in each column; with columns = 2 and 42 here a frame offers 84 mount positions in
	// total.
	private int mountPositionsPerColumn;

	private double verticalSpacing;

	/*
	 * Represents vertical distance from lowest mount position on frame to origin of frame.
	 */
	private double verticalDisplacement;

	private double mountWidth;

	// Boxed Boolean, so the result is null when no direction was ever set; a caller unboxing it to
	// boolean would then get a NullPointerException.
	@Override
	public Boolean isMeasuredUpward() {
		return isMeasuredUpward;
	}

	// Acts as the setter despite its is-prefixed name, overloading the getter by parameter; with()
	// relies on it to copy the direction.
	public void isMeasuredUpward(Boolean isMeasuredUpward) {
		this.isMeasuredUpward = isMeasuredUpward;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly = true)
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly = true)
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly = true)
	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	@Override
	@DisplayProperty(label = "Subtype", category = "Frame Model", readonly = true)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	@DisplayProperty(category = "Frame Model", readonly = true)
	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	@Override
	@DisplayProperty(category = "Frame Model", readonly = true)
	public int getMountPositionsPerColumn() {
		return mountPositionsPerColumn;
	}

	public void setMountPositionsPerColumn(int mountPositionsPerColumn) {
		this.mountPositionsPerColumn = mountPositionsPerColumn;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(double verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getVerticalDisplacement() {
		return verticalDisplacement;
	}

	public void setVerticalDisplacement(double verticalDisplacement) {
		this.verticalDisplacement = verticalDisplacement;
	}

	@Override
	@DisplayProperty(category = "Frame Model", customValidator = "shortDistanceValidator", readonly=true)
	public double getMountWidth() {
		return mountWidth;
	}

	public void setMountWidth(double mountWidth) {
		this.mountWidth = mountWidth;
	}

	// Copies every frame property from the detached model, including type and direction, after
	// super.with copies the inherited ones; returns this for chaining.
	public FrameModel with(DetachedFrameModel model) {
		super.with(model);
		setHeight(model.getHeight());
		setWidth(model.getWidth());
		setDepth(model.getDepth());
		setColumns(model.getColumns());
		setMountPositionsPerColumn(model.getMountPositionsPerColumn());
		setVerticalSpacing(model.getVerticalSpacing());
		setVerticalDisplacement(model.getVerticalDisplacement());
		setMountWidth(model.getMountWidth());
		isMeasuredUpward(model.isMeasuredUpward());
		setType(model.getType());
		return this;
	}

	// Sets name through setName but assigns the other fields directly and skips super.with, so
	// other inherited properties and type keep their current values. The argument order is width,
	// depth, height, unlike the getter order height, width, depth; since all three are double,
	// swapping them still compiles.
	public FrameModel with(String name, double width, double depth, double height, int columns,
			int mountPositionsPerColumn, double verticalSpacing, double verticalDisplacement, double mountWidth,
			Boolean isMeasuredUpward) {
		setName(name);
		this.width = width;
		this.depth = depth;
		this.height = height;
		this.columns = columns;
		this.mountPositionsPerColumn = mountPositionsPerColumn;
		this.verticalSpacing = verticalSpacing;
		this.verticalDisplacement = verticalDisplacement;
		this.mountWidth = mountWidth;
		this.isMeasuredUpward = isMeasuredUpward;
		return this;
	}

	// Order is width, depth, height, the two grid counts as integers, spacing, displacement, mount
	// width, then type and finally the direction flag; readExternal must mirror it exactly or
	// every later field is read from the wrong bytes.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, width);
		ExternalizeHelper.writeDouble(o, depth);
		ExternalizeHelper.writeDouble(o, height);
		ExternalizeHelper.writeInteger(o, columns);
		ExternalizeHelper.writeInteger(o, mountPositionsPerColumn);
		ExternalizeHelper.writeDouble(o, verticalSpacing);
		ExternalizeHelper.writeDouble(o, verticalDisplacement);
		ExternalizeHelper.writeDouble(o, mountWidth);
		ExternalizeHelper.writeString(o, type);
		ExternalizeHelper.writeBoolean(o, isMeasuredUpward);
	}

	// Reads superclass state first, matching writeExternal, so the frame fields start where the
	// parent's layout ends.
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		width = ExternalizeHelper.readDouble(o);
		depth = ExternalizeHelper.readDouble(o);
		height = ExternalizeHelper.readDouble(o);
		columns = ExternalizeHelper.readInteger(o);
		mountPositionsPerColumn = ExternalizeHelper.readInteger(o);
		verticalSpacing = ExternalizeHelper.readDouble(o);
		verticalDisplacement = ExternalizeHelper.readDouble(o);
		mountWidth = ExternalizeHelper.readDouble(o);
		type = ExternalizeHelper.readString(o);
		isMeasuredUpward = ExternalizeHelper.readBoolean(o);
	
	}

}
