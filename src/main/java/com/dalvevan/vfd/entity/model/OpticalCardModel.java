/*
 * Persistent card model that adds one dB-loss number to the card model it extends. The value is
 * set directly, through with(double), or copied from a detached model by
 * with(DetachedOpticalCardModel), which lets the superclass copy its own properties first.
 * Serialization appends dbLoss after the superclass data, and reading must take the values back in
 * that same order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedOpticalCardModel;
import com.dalvevan.api.vnd.DisplayProperty;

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
 * Model card for optical facilities.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
		// The name queries take a LIKE pattern, so :name may hold % or _ wildcards. The IgnoreCase
		// variant lower-cases both sides, and both sort by the lower-cased name, so "alpha" comes
		// before "Beta".
		@NamedQuery(name = "OpticalCardModel.findByName", query = "SELECT c FROM OpticalCardModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "OpticalCardModel.findByNameIgnoreCase", query = "SELECT c FROM OpticalCardModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "OpticalCardModel.getAll", query = "SELECT m FROM OpticalCardModel m") })
public class OpticalCardModel extends CardModel implements DetachedOpticalCardModel {

	private static final long serialVersionUID = 1L;

	// Holds 0.0 until a setter, with(...) or readExternal assigns it.
	private double dbLoss;

	/**
	 * Constructor
	 */
	public OpticalCardModel() {
		super();
	}

	@Override
	@DisplayProperty(category = "Optical Model", name = "dB Loss", readonly = true)
	public double getDbLoss() {
		return dbLoss;
	}

	public void setDbLoss(double dbLoss) {
		this.dbLoss = dbLoss;
	}

	/**
	 * Sets dB Loss property.
	 * 
	 * @param dbLoss
	 *            - db Loss
	 * @return - This instance of Optical Card Model
	 */
	public OpticalCardModel with(double dbLoss) {
		this.dbLoss = dbLoss;
		return this;
	}

	/**
	 * Sets all properties of Optical Card Model.
	 * 
	 * @param detachedModel
	 *            - Detached Optical Card Model
	 * @return - This instance of Optical Card Model
	 */
	public OpticalCardModel with(DetachedOpticalCardModel detachedModel) {
		// Shared card properties are copied by the superclass first, then dbLoss. Returning this
		// lets calls chain: new OpticalCardModel().with(detached).with(2.5) ends with dbLoss 2.5.
		super.with(detachedModel);
		setDbLoss(detachedModel.getDbLoss());
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.CardModel#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, dbLoss);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.CardModel#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		// The double is read right after the superclass fields, where writeExternal put it;
		// reading it before super.readExternal would take the wrong bytes.
		dbLoss = ExternalizeHelper.readDouble(o);
	}

}
