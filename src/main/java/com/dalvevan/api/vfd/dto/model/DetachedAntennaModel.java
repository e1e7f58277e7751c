/*
 * Adds an antenna model's weight, beam size, frequency range, electrical downtilt and gain to the
 * device model's getters.
 */
package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of an AntennaModel.
 */
public interface DetachedAntennaModel extends DetachedDeviceModel
{
	double getWeight();

	double getBeamHeight();

	double getBeamWidth();

	long getMinFrequency();

	long getMaxFrequency();

	double getElectricalDowntilt();

	double getGain();
}
