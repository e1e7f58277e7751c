package com.dalvevan.api.vfd.dto.model;

/**
 * Detached view of an OpticalPortDescription.
 */
public interface DetachedOpticalPortDescription extends DetachedPortDescription
{
	double getInputSensitivity();

	double getOutputPower();
}
