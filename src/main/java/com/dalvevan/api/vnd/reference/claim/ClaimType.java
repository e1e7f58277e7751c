package com.dalvevan.api.vnd.reference.claim;

/**
 * How a claim holds a cloud element: shared with other claims, or alone.
 */
public enum ClaimType {
	SHARED,
	EXCLUSIVE
}
