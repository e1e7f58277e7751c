package com.dalvevan.api.vnd.reference.text;

/**
 * How the lines of a text are justified within its box.
 */
public enum HorizontalJustification {
	/**
	 * Reordering changes ordinal() values; anything stored by ordinal would then shift.
	 */
	ALIGN_LEFT,
	ALIGN_CENTER,
	ALIGN_RIGHT
}
