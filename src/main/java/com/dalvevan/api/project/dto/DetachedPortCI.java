package com.dalvevan.api.project.dto;

/**
 * A change impact on a port of a device, as it travels detached.
 */
public interface DetachedPortCI extends DetachedChangeImpact {
}
