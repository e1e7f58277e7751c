package com.dalvevan.api.project.dto;

/**
 * The state of a project task.
 */
public enum TaskStatus {
	PENDING
}
