/*
 * Persists a card model entity that adds a bus type and a two-slot flag to DeviceModel. The slot
 * count is not stored but derived from the inherited slot collection. The name/size and type/bus
 * overloads of with reset twoSlotsRequired to false, so with(boolean) must come after them in a
 * chain. writeExternal appends the bus type and the flag after the superclass's data.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedCardModel;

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
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
		@NamedQuery(name = "CardModel.findByName", query = "SELECT c FROM CardModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "CardModel.findByNameIgnoreCase", query = "SELECT c FROM CardModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "CardModel.getAll", query = "SELECT m FROM CardModel m") })
public class CardModel extends DeviceModel implements DetachedCardModel {

	private static final long serialVersionUID = 1L;

	private String  busType;
	private boolean twoSlotsRequired;

	// Getters / Setters

	@Override
	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	@Override
	public boolean isTwoSlotsRequired() {
		return twoSlotsRequired;
	}

	public void setTwoSlotsRequired(boolean twoSlotsRequired) {
		this.twoSlotsRequired = twoSlotsRequired;
	}

	@Override
	public int getSlotCount() {
		// Counts the slots currently attached, so a model holding two slots returns 2 whatever
		// twoSlotsRequired says.
		return getSlots().size();
	}

	// Convenience

	public CardModel with(String name, double width, double height) {

		setName(name);
		setWidth(width);
		setHeight(height);
		twoSlotsRequired = false;

		return this;
	}

	public CardModel with(String type, String busType) {
		setType(type);
		// Sets the fields directly instead of calling setBusType, and clears the two-slot flag as
		// a side effect.
		this.busType = busType;
		this.twoSlotsRequired = false;
		return this;
	}

	public CardModel with(boolean twoSlotsRequired) {
		this.twoSlotsRequired = twoSlotsRequired;
		return this;
	}

	// Copies the DeviceModel part through super.with, then the bus type and the flag from the
	// detached model.
	public CardModel with(DetachedCardModel detachedModel) {

		super.with(detachedModel);
		setBusType(detachedModel.getBusType());
		setTwoSlotsRequired(detachedModel.isTwoSlotsRequired());

		return this;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// The string is written before the boolean, and readExternal reads them in that same order
		// after the superclass's fields.
		ExternalizeHelper.writeString(o, busType);
		ExternalizeHelper.writeBoolean(o, twoSlotsRequired);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		busType = ExternalizeHelper.readString(o);
		twoSlotsRequired = ExternalizeHelper.readBoolean(o);
	}

}//class end
