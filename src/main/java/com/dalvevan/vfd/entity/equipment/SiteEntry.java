/*
 * Equipment subtype for a site entry. It declares named queries that find entries by display name,
 * by placement on a plan, or all at once, and it supplies fixed tree and label values. It takes
 * part in container visitor traversal and decides lifecycle promotions and demotions through
 * LifeCycleState's container/child compatibility rule.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedSiteEntry;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.SiteEntryModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)

@NamedQueries({
	// :name is used as a LIKE pattern, so callers supply any wildcards. A row matches if either
	// autoDisplayName or userDisplayName fits; the IgnoreCase variant lowercases both sides.
	@NamedQuery(name = "SiteEntry.findByName", query = "SELECT c FROM SiteEntry c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
	@NamedQuery(name = "SiteEntry.findByNameIgnoreCase", query = "SELECT c FROM SiteEntry c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
	
	@NamedQuery(name = "SiteEntry.findOnPlan", query = "SELECT r FROM SiteEntry r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
	
	@NamedQuery(name = "SiteEntry.findOnPlanByNameIC", query = "SELECT r FROM SiteEntry r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),

	@NamedQuery(name = "SiteEntry.getAll", query = "SELECT r FROM SiteEntry r"),})

public class SiteEntry extends Equipment implements DetachedSiteEntry {
    private static final long serialVersionUID = 1L;

	@Override
	public String getTreeIconUrl() {
		return "/CorePlugin/images/smallicons/siteentry.png";
	}
	
	@Override
	public String getDisplayLabel() {
		return "Site Entry";
	}

	public String getLibraryReferenceType() {
        return "site_entry";
    }

	@Override
	public boolean showInViewsTree() {
		return true;
	}

	@Override
	public boolean canDrillInto() {
		return true;
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		// A false result from preVisit skips the contents, but postVisit still runs for this
		// entry.
		if (visitor.preVisit(this)) {
			visitContent(visitor);
	    }
	    visitor.postVisit(this);
	}
	 
	public SiteEntry with(SiteEntryModel model, String name) {
		// A null model is rejected before any field changes; a null name is accepted as is.
		if(model == null){throw new IllegalArgumentException("SiteEntry must have a model.");}
		setModel(model);
		setAutoDisplayName(name);
		return this;
	}

	public SiteEntry with(DetachedSiteEntry item){
		super.with(item);
		return this;
	}
	 
	 @Override
	 public void writeExternal(ObjectOutput o) throws IOException {
	     super.writeExternal(o);
	 }
	
	 @Override
	 	 public void readExternal(ObjectInput o) throws IOException {
	     super.readExternal(o);
	 }
	 
	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
  	   // Current state is treated as the container and the proposed state as the child: if the
  	   // current state cannot hold the proposed one, the change counts as a promotion.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(this.getLifeCycleState(),proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
  	   // Arguments are swapped from the promotion check: the proposed state acts as the container
  	   // of the current state, and incompatibility marks a demotion.
  	   return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, this.getLifeCycleState());
	}
	
}
