package com.dalvevan.api.vnd.reference.network;

/**
 * Whether the interfaces of a node count as connected to each other.
 */
public enum IfConnectionBehavior {
	/**
	 * Reordering changes ordinal() values; anything stored by ordinal would then shift.
	 */
	NOT_CONNECTED,
	CONNECTED
}
