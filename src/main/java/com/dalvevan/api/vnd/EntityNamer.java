package com.dalvevan.api.vnd;

/**
 * Makes up the name of an entity. Implementations are found by class name and made with their
 * public no-argument constructor.
 *
 * @param <T> the kind of entity named
 */
public interface EntityNamer<T> {

	/**
	 * @return the name, or null to leave the naming to the entity itself
	 */
	String generateName(T entity);
}
