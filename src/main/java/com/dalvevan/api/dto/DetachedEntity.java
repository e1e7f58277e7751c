package com.dalvevan.api.dto;

/**
 * An entity as it travels detached from its persistence context: it is known by its id.
 */
public interface DetachedEntity {

	Long getId();
}
