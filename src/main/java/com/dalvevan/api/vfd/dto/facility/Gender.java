package com.dalvevan.api.vfd.dto.facility;

/**
 * The gender of a connector.
 */
public enum Gender
{
	MALE,
	FEMALE
}
