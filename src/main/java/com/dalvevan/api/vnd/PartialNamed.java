package com.dalvevan.api.vnd;

/**
 * Something named that also has a partial name, the part of its name that is its own.
 */
public interface PartialNamed extends Named {

	/**
	 * Not the full name to show; getName() gives that.
	 */
	String getPartialName();
}
