/*
 * A concrete fiber cable model that adds a dB loss figure to the inherited fiber fields. Values
 * come in through the setter or the chained with methods and are exposed read-only in the Fiber
 * Model display category. The externalized form is the parent's form followed by one double.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedFiberPatchCableModel;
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

@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="dalvevanCache")
@BatchSize(size=25)
@NamedQueries({
	@NamedQuery(name = "FiberPatchCableModel.findByName", query = "SELECT c FROM FiberPatchCableModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
    @NamedQuery(name = "FiberPatchCableModel.findByNameIgnoreCase", query = "SELECT c FROM FiberPatchCableModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
    @NamedQuery(name = "FiberPatchCableModel.getAll", query = "SELECT m FROM FiberPatchCableModel m")
})
public class FiberPatchCableModel extends FiberCableModel implements DetachedFiberPatchCableModel {

	private static final long serialVersionUID = 1L;

	private double dbLoss;

	@Override
	@DisplayProperty(category="Fiber Model", name="dB Loss", readonly=true)
	public double getDbLoss() {
		return dbLoss;
	}

	public void setDbLoss(double dbLoss) {
		this.dbLoss = dbLoss;
	}

	// The parent copy runs first to fill the cable and fiber fields, then the dB loss is taken
	// from the detached model.
	public FiberPatchCableModel with(DetachedFiberPatchCableModel model) {
		super.with(model);
		setDbLoss(model.getDbLoss());
		return this;
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Written last, after the parent's three fiber strings; readExternal reads it at the same
		// point in the stream.
		ExternalizeHelper.writeDouble(o, dbLoss);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		dbLoss = ExternalizeHelper.readDouble(o);
	}

	// Sets length through the inherited setter, so a patch cable model can get its loss and length
	// in one chained call.
	public FiberPatchCableModel with(double dbLoss, double length) {
		setDbLoss(dbLoss);
		setLength(length);
		return this;
	}
}
