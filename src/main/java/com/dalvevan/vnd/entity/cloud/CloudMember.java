/*
 * Persistent member of one or more clouds that also tracks a single primary cloud, kept in step
 * with that cloud's primary-member collection. addToClouds and removeFromClouds change the
 * membership set and, through withPrimary, choose or clear the primary. As a result, the first
 * cloud added becomes primary, and removing that cloud leaves none. The Cloud side owns the
 * many-to-many mapping (mappedBy), so JPA writes the join from Cloud's cloudMembers, not from this
 * set.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.cloud.DetachedCloudMember;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.graphic.LayoutMapperVisitor;

import java.io.Externalizable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
public class CloudMember extends CloudElement implements Externalizable, DetachedCloudMember
{

	private static final long serialVersionUID = 1L;
	
	@ManyToMany(mappedBy="cloudMembers")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENTS)    
	private Set<Cloud> clouds = new HashSet<Cloud>();
	
	/*
	 * The primary Cloud of this member.
	 */
	@ManyToOne
	@Fetch(FetchMode.SELECT)
	private Cloud primaryCloud;

	/**
	 * A cloud becomes primary only when none is set, so adding cloud A then cloud B keeps A as
	 * primary.
	 */
	public void addToClouds(Cloud cloud) {
		this.clouds.add(cloud);
		//If no primary is set yet, make this cloud the primary
		if ( this.primaryCloud == null)
			this.withPrimary(cloud);
	}

	/**
	 * The primary check uses reference equality, so only the very instance held as primary clears
	 * it, while the set removal goes by Cloud's equals.
	 */
	public void removeFromClouds(Cloud cloud) {
		this.clouds.remove(cloud);
		//if this removes the primaryCloud then clear it
		if ( cloud == this.primaryCloud )
			this.withPrimary(null);
	}

	public Set<Cloud> getClouds() {
		return clouds;
	}

	public void setClouds(Set<Cloud> parents) {
		this.clouds = parents;
	}

	@DisplayProperty(name="Primary Cloud", category="General", readonly=true)
	public String getPrimaryCloudName()
	{
		return ( this.primaryCloud == null ) ? "" : this.primaryCloud.getName();
	}
	
	public Cloud getPrimaryCloud() {
		return primaryCloud;
	}

	/**
	 * Assigns only this field; withPrimary is the path that also updates the old and new clouds'
	 * primary-member collections.
	 */
	public void setPrimaryCloud(Cloud primaryCloud) {
		this.primaryCloud = primaryCloud;
	}

	/**
	 * Removes this member from the previous primary's collection before adding it to the new one,
	 * so switching never leaves it listed under the old primary; passing null only detaches.
	 */
	public CloudMember withPrimary(Cloud cloud)
	{
		if ( this.primaryCloud != null )
			this.primaryCloud.removeFromPrimaryCloudMembers(this);
		this.setPrimaryCloud(cloud);
		if (cloud != null) {
			cloud.addToPrimaryCloudMembers(this);
		}
		return this;
	}

	public CloudMember with(DetachedCloudMember cloudMember)
	{
		super.with(cloudMember);
		
		return this;
	}

    public void accept(LayoutMapperVisitor layoutMapperVisitor) {
    }
}
