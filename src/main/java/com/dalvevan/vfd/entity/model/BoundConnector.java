package com.dalvevan.vfd.entity.model;

import com.dalvevan.vfd.entity.equipment.Equipment;

/**
 * A connector of a model bound to one piece of equipment: one end of a mating
 * or of a path info. A plain value, not an entity.
 */
public class BoundConnector {

	private final Equipment equipment;

	private final Connector connector;

	public BoundConnector(Equipment equipment, Connector connector) {
		this.equipment = equipment;
		this.connector = connector;
	}

	public Equipment getEquipment() {
		return equipment;
	}

	public Connector getConnector() {
		return connector;
	}
}
