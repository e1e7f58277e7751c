/*
 * Persists an antenna model entity that adds weight, beam angles, a frequency range, electrical
 * downtilt and gain to DeviceModel. The getters carry DisplayProperty annotations that give each
 * value a category, unit type and read-only flag for display. Two with methods fill the fields
 * fluently, either from explicit arguments or by copying a DetachedAntennaModel. writeExternal
 * appends the antenna fields after the superclass's data, and readExternal must consume them in
 * the same order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedAntennaModel;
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
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
		@NamedQuery(name = "AntennaModel.findByName", query = "SELECT c FROM AntennaModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
		@NamedQuery(name = "AntennaModel.findByNameIgnoreCase", query = "SELECT c FROM AntennaModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "AntennaModel.getAll", query = "SELECT m FROM AntennaModel m")})
public class AntennaModel extends DeviceModel implements DetachedAntennaModel {

	private static final long serialVersionUID = 1L;

	private double weight;
	private double beamHeight;
	private double beamWidth;
	// Frequency bounds are whole longs, labelled as megaHertz by their display annotations.
	private long   minFrequency;
	private long   maxFrequency;
	private double electricalDowntilt;
	private double gain;

	// Getters / Setters

	@Override
	@DisplayProperty(category = "Antenna Model", type = "kilograms", readonly = true)
	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public boolean hasTypeName(String name) {
		// Compares each type name with equals, so matching is case-sensitive; it returns true at
		// the first exact match and false when none match.
		for (String s: getTypeNames()) {
			if (s.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	@DisplayProperty(category="Antenna Model", name="Beam Height", type ="angle", readonly = true)
	public double getBeamHeight() {
		return beamHeight;
	}

	public void setBeamHeight(double beamHeight) {
		this.beamHeight = beamHeight;
	}

	@Override
	@DisplayProperty(category="Antenna Model", name="Beam Width", type ="angle", readonly = true)
	public double getBeamWidth() {
		return beamWidth;
	}

	public void setBeamWidth(double beamWidth) {
		this.beamWidth = beamWidth;
	}

	@Override
	@DisplayProperty(category="Antenna Model", name="Minimum Frequency", type ="megaHertz", readonly = true)
	public long getMinFrequency() {
		return minFrequency;
	}

	public void setMinFrequency(long minFrequency) {
		this.minFrequency = minFrequency;
	}

	@Override
	@DisplayProperty(category="Antenna Model", name="Maximum Frequency", type ="megaHertz", readonly = true)
	public long getMaxFrequency() {
		return maxFrequency;
	}

	public void setMaxFrequency(long maxFrequency) {
		this.maxFrequency = maxFrequency;
	}

	@Override
	@DisplayProperty(category="Antenna Model", name="Electrical Downtilt", type ="angle", readonly = true)
	public double getElectricalDowntilt() {
		return electricalDowntilt;
	}

	public void setElectricalDowntilt(double electricalDowntilt) {
		this.electricalDowntilt = electricalDowntilt;
	}

	@Override
	@DisplayProperty(category="Antenna Model", type ="gain", readonly = true)
	public double getGain() {
		return gain;
	}

	public void setGain(double gain) {
		this.gain = gain;
	}

	// Parameters run name, height, width, depth, so a caller must not pass dimensions in
	// AdapterModel's width-first order. Name and type go through the inherited setters.
	public AntennaModel with(
			String name, double height, double width, double depth,
			double weight, String type, double beamWidth, double beamHeight, long minFrequency,
			long maxFrequency, double electricalDowntilt, double gain) {

		setName(name);
		setHeight(height);
		setWidth(width);
		setDepth(depth);
		setWeight(weight);
		setType(type);
		setBeamWidth(beamWidth);
		setBeamHeight(beamHeight);
		setMinFrequency(minFrequency);
		setMaxFrequency(maxFrequency);
		setElectricalDowntilt(electricalDowntilt);
		setGain(gain);

		return this;
	}

	public AntennaModel with(DetachedAntennaModel detachedModel) {

		// super.with handles the DeviceModel part first. The dimensions and type are then set
		// explicitly from the same detached model, together with every antenna-specific field.
		super.with(detachedModel);

		setWidth(detachedModel.getWidth());
		setDepth(detachedModel.getDepth());
		setHeight(detachedModel.getHeight());
		setWeight(detachedModel.getWeight());
		setType(detachedModel.getType());
		setBeamWidth(detachedModel.getBeamWidth());
		setBeamHeight(detachedModel.getBeamHeight());
		setMinFrequency(detachedModel.getMinFrequency());
		setMaxFrequency(detachedModel.getMaxFrequency());
		setElectricalDowntilt(detachedModel.getElectricalDowntilt());
		setGain(detachedModel.getGain());

		return this;
	}

	// Externalizable

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// The write order is weight, gain, beam width, beam height, min and max frequency, then
		// downtilt, which differs from the field declaration order. readExternal must mirror it
		// exactly, or every value after the first mismatch lands in the wrong field.
		ExternalizeHelper.writeDouble(o, weight);
		ExternalizeHelper.writeDouble(o, gain);
		ExternalizeHelper.writeDouble(o, beamWidth);
		ExternalizeHelper.writeDouble(o, beamHeight);
		ExternalizeHelper.writeLong(o, minFrequency);
		ExternalizeHelper.writeLong(o, maxFrequency);
		ExternalizeHelper.writeDouble(o, electricalDowntilt);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		// This runs after the superclass has consumed its own portion of the stream, so the stream
		// position lines up with the first value written here.
		weight = ExternalizeHelper.readDouble(o);
		gain = ExternalizeHelper.readDouble(o);
		beamWidth = ExternalizeHelper.readDouble(o);
		beamHeight = ExternalizeHelper.readDouble(o);
		minFrequency = ExternalizeHelper.readLong(o);
		maxFrequency = ExternalizeHelper.readLong(o);
		electricalDowntilt = ExternalizeHelper.readDouble(o);
	}
}
