/*
 * Maps a project with a sequence-generated database id and a separate projectId string that
 * callers set. The tasks set is the inverse side of Task.project, so changing it only changes the
 * in-memory set, and the stored link comes from each task's project field. Hashing and equality
 * use the id. Serialization carries the id and projectId but not the tasks.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.util.ExternalizeHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * A project, identified by its projectId, that groups Tasks.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class Project implements Externalizable
{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	private String projectId;

	/** Inverse of Task.project. */
	@OneToMany(mappedBy = "project")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<Task> tasks = new HashSet<Task>();

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}

	public Set<Task> getTasks()
	{
		return tasks;
	}

	public void setTasks(Set<Task> tasks)
	{
		this.tasks = tasks;
	}

	/**
	 * Does not set task.project, so callers must set that as well for the link to be stored.
	 * Adding a task already present leaves the set unchanged.
	 */
	public void addToTasks(Task task)
	{
		tasks.add(task);
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// Uses instanceof, so a subclass instance with the same id is equal. Two unsaved projects,
		// both with null ids, compare equal and both hash to 0.
		if (!(object instanceof Project)) {
			return false;
		}
		Project other = (Project) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "Project[id=" + id + ", projectId=" + projectId + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// readExternal reads the id and then the projectId, so the order here must stay the same.
		ExternalizeHelper.writeLong(out, id);
		ExternalizeHelper.writeString(out, projectId);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		id = ExternalizeHelper.readLong(in);
		projectId = ExternalizeHelper.readString(in);
	}
}
