package com.dalvevan.api.vnd.reference.text;

/**
 * Where a text box sits horizontally against its anchor.
 */
public enum HorizontalAlignment {
	ALIGN_LEFT,
	ALIGN_CENTER,
	ALIGN_RIGHT
}
