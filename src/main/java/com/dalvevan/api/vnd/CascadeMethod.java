package com.dalvevan.api.vnd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a relation field whose deletion cascade is handled by a method of the holder, named here,
 * with the given behavior.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CascadeMethod {

	String method();

	CascadeBehaviorEnum behavior();
}
