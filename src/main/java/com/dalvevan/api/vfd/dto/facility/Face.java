package com.dalvevan.api.vfd.dto.facility;

/**
 * The face (side) of a piece of equipment on which a connector or slot sits.
 */
public enum Face
{
	FRONT,
	BACK
}
