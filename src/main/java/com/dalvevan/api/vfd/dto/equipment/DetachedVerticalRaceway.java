package com.dalvevan.api.vfd.dto.equipment;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * A vertical raceway as it travels detached, with its polygon.
 */
public interface DetachedVerticalRaceway extends DetachedEquipment {

	List<Point3d> getPolygon();
}
