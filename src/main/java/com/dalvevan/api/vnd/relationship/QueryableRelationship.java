package com.dalvevan.api.vnd.relationship;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a relation field that can be navigated in queries, and which way it leads.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QueryableRelationship {

	Direction direction();

	/**
	 * Where the field leads from its holder.
	 */
	enum Direction {
		PARENT,
		PARENTS,
		CHILD,
		CHILDREN
	}
}
