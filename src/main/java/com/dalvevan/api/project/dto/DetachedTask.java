/*
 * Declares the getters by which a project task is read while detached from persistence, adding its
 * own fields to the id from DetachedEntity.
 */
package com.dalvevan.api.project.dto;

import com.dalvevan.api.dto.DetachedEntity;

import java.util.Date;

/**
 * A project task as it travels detached.
 */
public interface DetachedTask extends DetachedEntity {

	String getName();

	String getTaskId();

	String getDescription();

	TaskStatus getStatus();

	Double getDuration();

	String getStartedBy();

	Date getStartedAt();

	String getFinishedBy();

	Date getFinishedAt();

	String getAssignedTo();

	Integer getSeq();
}
