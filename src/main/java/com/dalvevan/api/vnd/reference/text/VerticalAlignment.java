package com.dalvevan.api.vnd.reference.text;

/**
 * Where a text box sits vertically against its anchor.
 */
public enum VerticalAlignment {
	ALIGN_TOP,
	ALIGN_MIDDLE,
	ALIGN_BOTTOM
}
