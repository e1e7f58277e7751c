package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vfd.dto.model.DetachedJunctionConnector;

/**
 * A connector of a junction array (the array and one of its model's connectors) as it travels detached.
 */
public interface DetachedJunctionArrayConnector extends DetachedEntity {

	DetachedJunctionConnector getConnector();

	DetachedJunctionArray getJunctionArray();
}
