package com.dalvevan.api.vfd.dto.equipment;

/**
 * An antenna as it travels detached, with its orientation.
 */
public interface DetachedAntenna extends DetachedDevice {

	double getDirection();

	double getTilt();

	double getTwist();
}
