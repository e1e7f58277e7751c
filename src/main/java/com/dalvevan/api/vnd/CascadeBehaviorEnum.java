package com.dalvevan.api.vnd;

/**
 * What a deletion does to an object on the other side of a relation: clear the reference to the
 * deleted object, or delete this object too.
 */
public enum CascadeBehaviorEnum {
	NULLIFY,
	CASCADEDELETE
}
