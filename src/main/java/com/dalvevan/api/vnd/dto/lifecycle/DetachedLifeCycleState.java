package com.dalvevan.api.vnd.dto.lifecycle;

import com.dalvevan.api.dto.DetachedEntity;

import java.util.List;

/**
 * A life cycle state (a primary state and a name within it) as it travels detached.
 * States order by their primary state, in the order of PRIMARY_STATE_NAMES.
 */
public interface DetachedLifeCycleState extends DetachedEntity, Comparable<DetachedLifeCycleState> {

	/** The allowed primary state names, from the most to the least important. */
	String[] PRIMARY_STATE_NAMES = { "Production", "Spare", "Planned", "Sketch", "Planned Removal", "Decommissioned" };

	List<String> PRIMARY_STATE_NAMES_LIST = List.of(PRIMARY_STATE_NAMES);

	String getPrimaryStateName();

	String getName();
}
