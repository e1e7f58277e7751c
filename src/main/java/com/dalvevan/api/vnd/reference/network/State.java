package com.dalvevan.api.vnd.reference.network;

/**
 * Completeness of a link path: changed since last checked, or found complete or incomplete.
 */
public enum State {
	Modified,
	Complete,
	Incomplete
}
