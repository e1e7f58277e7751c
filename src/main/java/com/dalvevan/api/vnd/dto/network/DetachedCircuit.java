package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.vfd.dto.equipment.DetachedDevice;

import java.util.List;

/**
 * A circuit (a link with a circuit id and a channel) as it travels detached, with what it depends on.
 */
public interface DetachedCircuit extends DetachedLink {

	List<? extends DetachedNode> getNodeList();

	List<? extends DetachedDevice> getDeviceList();

	/** The ids of the entities this circuit depends on. */
	List<Object> getDependencies();
}
