package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.DetachedPatchPanelModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Model for Patch Panel.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
		@NamedQuery(name = "PatchPanelModel.findByName", query = "SELECT c FROM PatchPanelModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "PatchPanelModel.findByNameIgnoreCase", query = "SELECT c FROM PatchPanelModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "PatchPanelModel.getAll", query = "SELECT m FROM PatchPanelModel m") })
public class PatchPanelModel extends JunctionArrayModel implements DetachedPatchPanelModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Sets all properties of Patch Panel Model.
	 * @param model - Detached Patch Panel Model
	 * @return - This instance of Patch Panel Model
	 */
	public PatchPanelModel with(DetachedPatchPanelModel model) {
		super.with(model);
		return this;
	}

	/**
	 * Sets all properties of Patch Panel Model.
	 * @param name - name property
	 * @param width - width property
	 * @param depth - depth property
	 * @param height - height property
	 * @param numRows - number of rows property
	 * @param numColumns - number of columns property
	 * @return - This instance of Patch Panel Model 
	 */
	public PatchPanelModel with(String name, double width, double depth, double height, int numRows, int numColumns) {
		setName(name);
		setWidth(width);
		setDepth(depth);
		setHeight(height);
		setNumRows(numRows);
		setNumColumns(numColumns);
		return this;
	}
	
	/**
	 * Sets number of rows and columns.
	 * @param numRows - number of rows
	 * @param numColumns - number of columns
	 * @return - This instance of Patch Panel Model
	 */
	public PatchPanelModel with(int numRows, int numColumns) {
		setNumRows(numRows);
		setNumColumns(numColumns);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.JunctionArrayModel#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.JunctionArrayModel#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
	}
}
