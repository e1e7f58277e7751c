package com.dalvevan.api.vnd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a relation field whose reverse cascade (what the holder's deletion does to the target) is
 * handled by a method named here, with the given behavior.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ReverseCascadeMethod {

	String method();

	CascadeBehaviorEnum behavior();
}
