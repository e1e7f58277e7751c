package com.dalvevan.api.vfd.dto.equipment;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * A raceway as it travels detached, with its polygon.
 */
public interface DetachedRaceway extends DetachedEquipment {

	List<Point3d> getPolygon();
}
