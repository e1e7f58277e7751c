/*
 * Abstract persistent model of a grid of junctions with physical dimensions, a row and column
 * count, and a comma-separated subtype string. Junctions register themselves in its set through
 * Junction.with, and lookups by row, column and face go through that set, with getConnectorArray
 * laying out the connectors for one face as a numRows by numColumns grid.
 * with(DetachedJunctionArrayModel) and the externalize methods carry the scalar fields on top of
 * what VfdModel handles; the junction set is neither copied nor serialized.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedJunctionArrayModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A JunctionArrayModel represents a JunctionArrayModel in the database.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
	// The name parameter is used with LIKE, so callers can pass wildcards; results are sorted by
	// lowercased name.
	@NamedQuery(name = "JunctionArrayModel.findByName", query = "SELECT c FROM JunctionArrayModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
	@NamedQuery(name = "JunctionArrayModel.findByNameIgnoreCase", query = "SELECT c FROM JunctionArrayModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
	@NamedQuery(name = "JunctionArrayModel.getAll", query = "SELECT m FROM JunctionArrayModel m")
	}
)
public abstract class JunctionArrayModel extends VfdModel
		implements DetachedJunctionArrayModel, CommonModelProperties {
	
	private static final long serialVersionUID = 1L;

	// Inverse side of Junction.junctionArrayModel, so what is stored follows each junction's field
	// rather than this set.
	@OneToMany(mappedBy="junctionArrayModel")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<Junction> junctions = new HashSet<Junction>();
	
	private double height;
	
	private double width;
	
	@Column(name="depth_")
	private double depth;

	private String type;

	private int numRows;
	
	private int numColumns;


	@DisplayProperty(category = "Junction Array Model", 
			customValidator = "shortDistanceValidator", readonly = true)
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}

	@DisplayProperty(category = "Junction Array Model", 
			customValidator = "shortDistanceValidator", readonly = true)
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}

	@DisplayProperty(category = "Junction Array Model", 
			customValidator = "shortDistanceValidator", readonly = true)
	public double getDepth() {
		return depth;
	}
	public void setDepth(double depth) {
		this.depth = depth;
	}
	
	@DisplayProperty(label = "Subtype", 
			category = "Junction Array Model", readonly = true)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	// Splits on the exact separator comma-space: "A, B" gives ["A", "B"], while "A,B" stays a
	// single name. A null type yields an empty array.
	public String[] getTypeNames() {
		if (type == null) {
			return new String[]{};
		}
		return type.split(", ");
	}
	
	// Case-sensitive exact match against the split names; with type "A, B", "B" matches but "b"
	// and "A, B" do not.
	public boolean hasTypeName(String name) {
		for (String s : getTypeNames()) {
			if (s.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public void addToJunctions(Junction junction) {
		this.junctions.add(junction);
	}
	
	public void removeFromJunctions(Junction junction) {
		this.junctions.remove(junction);
	}

	public Set<Junction> getJunctions() {
		return junctions;
	}
	
	// Linear scan of the junction set; returns null when no junction sits at that cell, and the
	// first one found if several do.
	public Junction getJunction(int row, int col) {
		for (Junction j : junctions) {
			if ((j.getRow() == row)
					&& (j.getColumn() == col)) {
				return j;
			}
		}
		return null;
	}
	
	// Null when the cell has no junction or that junction has no connector on the face.
	public JunctionConnector getConnector(int row, int col, Face face) {
		Junction j = getJunction(row, col);
		if (j != null) {
			return j.getConnectorOnFace(face);
		}
		return null;
	}
	
	public JunctionConnector[][] getConnectorArray(Face face) {
		// Sized from numRows and numColumns rather than from the junctions, so each junction's row
		// must lie in 0..numRows-1 and column in 0..numColumns-1 or the assignment throws
		// ArrayIndexOutOfBoundsException. Cells with no junction or no connector on the face stay
		// null; with 2 rows, 3 columns and one junction at (1, 2), only data[1][2] can be filled.
		JunctionConnector[][] data = new JunctionConnector[numRows][numColumns];
		for (Junction j : this.junctions) {
			data[j.getRow()][j.getColumn()] = j.getConnectorOnFace(face);
		}
		return data;
	}

	public void setJunctions(Set<Junction> junctions) {
		this.junctions = junctions;
	}

	/**
	 * Configures the JunctionArrayModel with the data from a
	 * DetachedJunctionArrayModel.
	 * 
	 * @param model the detached view of the JunctionArrayModel.
	 * @return This JunctionArrayModel.
	 */
	public JunctionArrayModel with(DetachedJunctionArrayModel model) {
		// VfdModel copies its own fields first; the junction set is left untouched.
		super.with(model);
		setDepth(model.getDepth());
		setWidth(model.getWidth());
		setHeight(model.getHeight());
		setNumRows(model.getNumRows());
		setNumColumns(model.getNumColumns());
		setType(model.getType());
		return this;
	}
	
	public void writeExternal(ObjectOutput o) throws IOException {
		// Superclass data comes first, then width, depth, height, rows, columns and type;
		// readExternal must consume them in the same order.
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, width);
		ExternalizeHelper.writeDouble(o, depth);
		ExternalizeHelper.writeDouble(o, height);
		ExternalizeHelper.writeInt(o, numRows);
		ExternalizeHelper.writeInt(o, numColumns);
		ExternalizeHelper.writeString(o, type);
	}

	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		width = ExternalizeHelper.readDouble(o);
		depth = ExternalizeHelper.readDouble(o);
		height = ExternalizeHelper.readDouble(o);
		numRows = ExternalizeHelper.readInt(o);
		numColumns = ExternalizeHelper.readInt(o);
		type = ExternalizeHelper.readString(o);
	}
}
