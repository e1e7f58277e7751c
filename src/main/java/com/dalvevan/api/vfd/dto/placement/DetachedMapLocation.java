package com.dalvevan.api.vfd.dto.placement;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;
import com.dalvevan.api.vfd.dto.facility.Vector3D;

/**
 * The location of an item on a facility map, as it travels detached, with its position and callout.
 */
public interface DetachedMapLocation extends DetachedVfdItemPlacement {

	Vector3D getPosition();

	String getCalloutContent();

	double getCalloutX();

	double getCalloutY();
}
