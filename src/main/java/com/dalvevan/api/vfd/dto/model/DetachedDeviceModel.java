/*
 * Adds a device model's size, heat load, power use and type to DetachedVfdModel's getters.
 */
package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of a DeviceModel.
 */
public interface DetachedDeviceModel extends DetachedVfdModel
{
	double getHeight();

	double getWidth();

	double getDepth();

	double getHeatLoad();

	double getPowerConsumption();

	String getType();
}
