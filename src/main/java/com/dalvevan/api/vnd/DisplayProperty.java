package com.dalvevan.api.vnd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a getter's value as a property in a property inspector. Every element is optional.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DisplayProperty {

	/** The name shown for the property. */
	String name() default "";

	/** A label shown instead of the name. */
	String label() default "";

	/** The group the property is shown in. */
	String category() default "";

	/** The kind of value, when it is not plain. */
	String type() default "";

	/** How the value is entered, e.g. "TEXTAREA". */
	String inputType() default "";

	/** The validator the value is checked with. */
	String customValidator() default "";

	/** The class of the editor used for the value. */
	String editorClass() default "";

	/** The class that gives the values to choose from. */
	String selectSourceClass() default "";

	/** Events fired about the property, e.g. "afterSet". */
	String events() default "";

	/** The values to choose from. */
	String[] values() default {};

	/** The least and most number of values, for a property with several. */
	int[] count() default {};

	boolean readonly() default false;

	/** Shown only in the advanced view. */
	boolean advanced() default false;
}
