/*
 * Holds an optical port's input sensitivity and output power on top of the fields kept by
 * PortDescription, and reports the port as optical. The with methods fill the entity in a chain,
 * either from two numbers or by copying a detached description after the parent copies its own
 * fields. Serialization writes the parent's fields first and then the two doubles, and reading
 * must take them back in that same order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedOpticalPortDescription;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Keyed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Model for an optical port.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( { @NamedQuery(name = "OpticalPortDescription.getAll", query = "SELECT m FROM OpticalPortDescription m") })
public class OpticalPortDescription extends PortDescription implements Externalizable, Keyed,
			DetachedOpticalPortDescription, Comparable {

	private static final Logger log = Logger.getLogger(OpticalPortDescription.class);

	private static final long serialVersionUID = 1L;

	private double inputSensitivity;
	private double outputPower;

	/**
	 * constructor
	 */
	public OpticalPortDescription() {
	}

	// Property displays show this value as read-only per the DisplayProperty annotation; only the
	// setter or the with methods change it.
	@Override
	@DisplayProperty(category = "Optical Model", readonly=true)
	public double getInputSensitivity() {
		return inputSensitivity;
	}

	public void setInputSensitivity(double inputSensitivity) {
		this.inputSensitivity = inputSensitivity;
	}

	@Override
	@DisplayProperty(category = "Optical Model", readonly=true)
	public double getOutputPower() {
		return outputPower;
	}

	public void setOutputPower(double outputPower) {
		this.outputPower = outputPower;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.PortDescription#isOptical()
	 */
	@Override
	public boolean isOptical() {
		// Always true here, so code holding a PortDescription can treat this instance as optical.
		return true;
	}

	/**
	 * Set Input Sensitivity and Output Power properties.
	 * 
	 * @param inputSensitivity
	 *            - Input Sensitivity property
	 * @param outputPower
	 *            - Output Power property
	 * @return - the instance of Optical Port Description
	 */
	public OpticalPortDescription with(double inputSensitivity, double outputPower) {
		setInputSensitivity(inputSensitivity);
		setOutputPower(outputPower);
		// Returning this allows chaining, e.g. new OpticalPortDescription().with(-20.0, 3.5)
		// yields a ready entity in one expression.
		return this;
	}

	/**
	 * Set all properties of Optical Port Description
	 * @param detached - detached Optical Port Description
	 * @return - the instance of Optical Port Description
	 */
	public OpticalPortDescription with(DetachedOpticalPortDescription detached) {
		// The parent copies the shared port fields first; detached must be non-null, since its
		// getters are called directly.
		super.with(detached);
		setInputSensitivity(detached.getInputSensitivity());
		setOutputPower(detached.getOutputPower());
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.PortDescription#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		// Order must match readExternal: parent fields, then input sensitivity, then output power;
		// swapping the two would exchange the values on read.
		ExternalizeHelper.writeDouble(o, inputSensitivity);
		ExternalizeHelper.writeDouble(o, outputPower);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalvevan.vfd.entity.model.PortDescription#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		// Fields are assigned directly, bypassing the setters, in the order writeExternal wrote
		// them.
		inputSensitivity = ExternalizeHelper.readDouble(o);
		outputPower = ExternalizeHelper.readDouble(o);
	}
}
