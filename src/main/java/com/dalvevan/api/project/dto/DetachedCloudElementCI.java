package com.dalvevan.api.project.dto;

/**
 * A change impact on a cloud element, as it travels detached.
 */
public interface DetachedCloudElementCI extends DetachedChangeImpact {
}
