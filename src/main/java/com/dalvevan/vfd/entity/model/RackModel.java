/*
 * Persistent rack model that adds height, width, depth and a subtype string to the shared VfdModel
 * fields, kept in a READ_WRITE second-level cache region and fetched in batches of 25. Values come
 * in through the setters, through with(DetachedRackModel), which copies the base fields and then
 * the dimensions, or through the positional with(name, width, depth, height). Externalization
 * writes the superclass state first, then width, depth, height and type, and readExternal must
 * read them back in that same order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedRackModel;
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
    // The name argument is used as a LIKE pattern, so callers supply any wildcards; both name
    // queries sort by lowercased name, so the order ignores case even when the match does not.
    @NamedQuery(name = "RackModel.findByName", 
        query = "SELECT c FROM RackModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
    @NamedQuery(name = "RackModel.findByNameIgnoreCase", 
        query = "SELECT c FROM RackModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
	@NamedQuery(name = "RackModel.getAll", query = "SELECT m FROM RackModel m")})
public class RackModel extends VfdModel implements DetachedRackModel, CommonModelProperties {
	private static final long serialVersionUID = 1L;

	private double height;

	private double width;

	// Persisted under the column depth_ rather than the name that would be derived from the field.
	@Column(name="depth_")
	private double depth;
	
	private String type;

	@Override
    @DisplayProperty(category = "Rack Model", customValidator="shortDistanceValidator", readonly = true)
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
    @DisplayProperty(category = "Rack Model", customValidator="shortDistanceValidator", readonly = true)
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
    @DisplayProperty(category = "Rack Model", customValidator="shortDistanceValidator", readonly = true)
	public double getDepth() {
		return depth;
	}

	public void setDepth(double rackDepth) {
		this.depth = rackDepth;
	}

	// Copies the superclass fields first, then height, width and depth, and returns this so calls
	// can be chained.
	public RackModel with(DetachedRackModel model) {
		super.with(model);
		setHeight(model.getHeight());
		setWidth(model.getWidth());
		setDepth(model.getDepth());
		return this;
	}

	// Parameters come in the order width, depth, height, and the dimensions are assigned directly
	// rather than through the setters.
	public RackModel with(String name,
			 double width,
			 double depth,
			 double height) {
		setName(name);
		this.width = width;
		this.depth = depth;
		this.height = height;
		return this;
	}

	@Override
    @DisplayProperty(label="Subtype", category = "Rack Model", readonly = true)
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
        ExternalizeHelper.writeDouble(o, depth);
        ExternalizeHelper.writeDouble(o, height);
        ExternalizeHelper.writeString(o, type);
    }

    // Reads must mirror writeExternal exactly: if width 600 and then depth 1000 were written,
    // swapping these two reads would load a depth of 600.
    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        width = ExternalizeHelper.readDouble(o);
        depth = ExternalizeHelper.readDouble(o);
        height = ExternalizeHelper.readDouble(o);
        type = ExternalizeHelper.readString(o);
    }
}
