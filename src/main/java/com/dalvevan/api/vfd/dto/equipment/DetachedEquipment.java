package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.vfd.dto.facility.DetachedVfdContainer;

/**
 * A piece of equipment (a container in the facility) as it travels detached.
 */
public interface DetachedEquipment extends DetachedVfdContainer {

	boolean isOutOfService();
}
