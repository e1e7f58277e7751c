package com.dalvevan.api.project.dto;

/**
 * A change impact on a VFD item, as it travels detached.
 */
public interface DetachedVfdItemCI extends DetachedChangeImpact {
}
