package com.dalvevan.api.vnd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows an entity class, or the related objects a getter returns, as a relation with the given title,
 * in the given order among the others.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface DisplayRelation {

	String value();

	int order();
}
