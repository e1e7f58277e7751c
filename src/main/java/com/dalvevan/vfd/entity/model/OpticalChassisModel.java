/*
 * Persistent chassis model that extends the chassis model with a single dB-loss value. Callers
 * fill it field by field, through with(double), or by copying a detached model, where the
 * superclass properties are copied before dbLoss. Both with overloads end in setDbLoss and return
 * this for chaining. writeExternal and readExternal handle the superclass data first and dbLoss
 * last, and the two must stay in step.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedOpticalChassisModel;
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
 * Model chassis for optical facilities.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
		// The name queries match a LIKE pattern, so % and _ in :name act as wildcards. Only the
		// IgnoreCase query lower-cases both sides, and both order results by lower-cased name.
		@NamedQuery(name = "OpticalChassisModel.findByName", query = "SELECT c FROM OpticalChassisModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "OpticalChassisModel.findByNameIgnoreCase", query = "SELECT c FROM OpticalChassisModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "OpticalChassisModel.getAll", query = "SELECT m FROM OpticalChassisModel m") })
public class OpticalChassisModel extends ChassisModel implements DetachedOpticalChassisModel {

	private static final long serialVersionUID = 1L;

	// Defaults to 0.0 until assigned by setDbLoss, either with overload or readExternal.
	private double dbLoss;

	/**
	 * Constructor
	 */
	public OpticalChassisModel() {
		super();
	}

	@Override
	@DisplayProperty(category = "Optical Model", name = "dB Loss", type = "dbLoss", readonly = true)
	public double getDbLoss() {
		return dbLoss;
	}

	public void setDbLoss(double dbLoss) {
		this.dbLoss = dbLoss;
	}

	/**
	 * Set all properties from a detached model.
	 * 
	 * @param detachedModel
	 *            - Detached Optical Chassis Model
	 * @return - the instance of Optical Chassis Model
	 */
	public OpticalChassisModel with(DetachedOpticalChassisModel detachedModel) {
		// The superclass copies the shared chassis properties first, and dbLoss comes from the
		// detached model's getter afterwards.
		super.with(detachedModel);
		setDbLoss(detachedModel.getDbLoss());
		return this;
	}

	/**
	 * Set dB Loss property.
	 * @param dbLoss - dB Loss property
	 * @return - the instance of Optical Chassis Model
	 */
	public OpticalChassisModel with(double dbLoss) {
		setDbLoss(dbLoss);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.ChassisModel#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Written after every superclass field, so readExternal must read it last to stay aligned
		// with the stream.
		ExternalizeHelper.writeDouble(o, dbLoss);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.ChassisModel#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		dbLoss = ExternalizeHelper.readDouble(o);
	}
}
