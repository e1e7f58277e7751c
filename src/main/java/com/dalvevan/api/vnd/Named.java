package com.dalvevan.api.vnd;

/**
 * Something that has a name to show.
 */
public interface Named {

	/**
	 * Shared by detached cloud elements and life cycle objects as their display name.
	 */
	String getName();
}
