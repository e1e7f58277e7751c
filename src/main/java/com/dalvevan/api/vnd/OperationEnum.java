package com.dalvevan.api.vnd;

/**
 * What happened to a persisted entity.
 */
public enum OperationEnum {
	/**
	 * Reordering changes ordinal() values; anything stored by ordinal would then shift.
	 */
	CREATE,
	CHANGE,
	DELETE
}
