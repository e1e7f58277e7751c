package com.dalvevan.api.project.dto;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A change impact as it travels detached: what a task changes, and why.
 */
public interface DetachedChangeImpact extends DetachedEntity {

	String getPurpose();
}
