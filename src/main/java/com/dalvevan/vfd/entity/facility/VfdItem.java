/*
 * Abstract JPA base entity for every placeable item. It holds a generated id and four name fields:
 * user-set names take precedence over automatic ones in getName and getPartialName. It also holds
 * inverse-side sets for placements, shared-object references, documents and change impacts, plus
 * owned links to classifications and an optional name sequence. Equality and hashing use only the
 * id and the exact runtime class. Sorting compares resolved names first and ids second.
 * Externalization writes the id and the four names in a fixed order, and readExternal must read
 * them back in that same order.
 */
package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedVfdItem;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.CascadeMethod;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.PartialNamed;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.document.entity.Document;
import com.dalvevan.document.entity.VfdItemDocument;
import com.dalvevan.project.entity.ChangeImpact;
import com.dalvevan.project.entity.VfdItemCI;
import com.dalvevan.security.entity.Classification;
import com.dalvevan.security.entity.SecurityObject;
import com.dalvevan.vfd.entity.AutoNameable;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;
import com.dalvevan.vnd.shared.Shareable;
import com.dalvevan.vnd.shared.SharedObjectReference;
import com.dalvevan.vnd.shared.SharedObjectVfdItemReference;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries(
		{
			// The name queries match a caller-supplied LIKE pattern against either display name.
			// findByClassification returns the items whose classification set contains the given
			// classification.
			@NamedQuery(name = "VfdItem.findByName", query = "SELECT c FROM VfdItem c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
			@NamedQuery(name = "VfdItem.findByNameIgnoreCase", query = "SELECT c FROM VfdItem c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
			@NamedQuery(name = "VfdItem.getAll", query = "SELECT r FROM VfdItem r"),
			@NamedQuery(name = "VfdItem.findByClassification", query = "SELECT r FROM VfdItem r where :classification MEMBER OF r.classifications")
		})
public abstract class VfdItem implements Externalizable, Keyed,
		PartialNamed, AutoNameable, DetachedVfdItem,
		Comparable<VfdItem>, SecurityObject, Shareable
{
	private static final Logger log = Logger.getLogger(VfdItem.class);
	// Combined with the id by getKey to form the item's Key.
	public static final String KEY_TYPE = "vfd_item";

	private static final long serialVersionUID = 1L;

	// Null until the sequence-style generator assigns a value on persist. equals, hashCode,
	// compareTo and getKey all read it.
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	// The user names override these automatic names only when they hold a non-blank value.
	private String autoPartialName;
	private String userPartialName;
	private String autoDisplayName;
	private String userDisplayName;
	
	// This is the inverse of the placement's `item` reference; it lists every placement that puts
	// this item inside some container.
	@OneToMany(mappedBy = "item")
	@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<VfdItemPlacement> containers = new HashSet<VfdItemPlacement>();
	// Kept out of persistence; compareTo reuses this single instance on every call.
	@Transient
	private final AlphaNumericComparator alphaNumericComparator = new AlphaNumericComparator(
			false);
	
	// This side owns the many-to-many relation, so changes to this set are what get persisted.
	@ManyToMany
	@Cache(region = "dalvevanCache",usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	@QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
	private Set<Classification> classifications = new HashSet<Classification>();
	
	@CascadeMethod(behavior=CascadeBehaviorEnum.NULLIFY, method="cascadeRemoveNameSequence")
	@ManyToOne(optional=true, fetch=FetchType.LAZY)
	@Fetch(FetchMode.SELECT)
	private NameSequence namedWithSequence;
	
	// The value associated with namedWithSequence; nothing in this class reads or derives it.
	private String namedWithSequenceValue;
	
	// The three sets below are inverse sides mapped by `vfdItem`, so the other entity owns each
	// link.
	@OneToMany(mappedBy = "vfdItem")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<SharedObjectVfdItemReference> sharedObjectReferences = new HashSet<SharedObjectVfdItemReference>();
	
	@OneToMany(mappedBy = "vfdItem")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<VfdItemDocument> documents = new HashSet<VfdItemDocument>();
	
	@OneToMany(mappedBy = "vfdItem")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<VfdItemCI> changeImpacts = new HashSet<VfdItemCI>();

	public NameSequence getNamedWithSequence() {
		return namedWithSequence;
	}
	
	@Override
	public void setNamedWithSequence(NameSequence namedWithSequence) {
		this.namedWithSequence = namedWithSequence;
	}

	public String getNamedWithSequenceValue() {
		return namedWithSequenceValue;
	}
	
	@Override
	public void setNamedWithSequenceValue(String namedWithSequenceValue) {
		this.namedWithSequenceValue = namedWithSequenceValue;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKeyType() {
		return KEY_TYPE;
	}
	
	// A new Key is built on each call, so an unsaved item yields a key holding a null id.
	public Key getKey()
	{
		return new Key(getKeyType(), getId());
	}	

	// Returns the runtime subclass's simple name, not the item's own name.
	public String getDisplayLabel()
	{
		return this.getClass().getSimpleName();
	}
	
	public Set<VfdItemPlacement> getContainers() {
		return containers;
	}
	
	// Fails when the item has no placement or more than one. For example, an item placed in two
	// containers throws instead of returning one of them.
	public VfdItemPlacement getSingleContainer() {
		if (containers.size() != 1) {
			throw new IllegalStateException(String.format("Expected exactly one container for %s (%s)", this, this.getClass().getSimpleName()));
		}
		return containers.iterator().next();
	}

	public void setContainers(Set<VfdItemPlacement> containers) {
		this.containers = containers;
	}
	
	public void addToContainers(VfdItemPlacement itemPlacement)
	{
		containers.add(itemPlacement);
	}
	
	public void removeFromContainers(VfdItemPlacement itemPlacement)
	{
		containers.remove(itemPlacement);
	}	
	
    @Override
	public Set<Classification> getClassifications()
	{
		return classifications;
	}
	
    @Override
	public void setClassifications(Set<Classification> classifications)
	{
		this.classifications = classifications;
	}
	
    @Override
	public void addToClassifications(Classification classification)
	{
		classifications.add(classification);
	}
	
    @Override
	public void removeFromClassifications(Classification classification)
	{
		classifications.remove(classification);
	}

    @DisplayProperty(type = "String", name = "Classifications", count = {0, 100}, category = "General", editorClass = "com.dalvevan.vnd.plugin.core.propertyInspector.ClassificationsEditor")
    public List<String> getClassificationNames()
    {
        // Builds a fresh list, so sorting it or changing it never touches the classifications set.
        // A new comparator is created for each call rather than reusing the field.
        List<String> list = new ArrayList<String>(classifications.size());
        for (Classification r : classifications) {
            list.add(r.getName());
        }
        Collections.sort(list, new AlphaNumericComparator(false));
        return list;
    }

    public void setClassificationNames(List<String> names)
    {
        // Unused
    }	
    
	// Each concrete subclass decides how it dispatches to the visitor.
	public abstract void accept(IVfdContainerVisitor visitor);
	
	public String getIconSymbolName()
	{
		return this.getClass().getSimpleName();
	}
	
	@DisplayProperty(category = "General", readonly = true, name = "Name",
	        advanced = true)
	public String getName()
	{
		// A blank user name counts as unset. For example, a user name of "  " returns the auto
		// display name, which may itself be null.
		if (userDisplayName != null && !userDisplayName.trim().isEmpty())
			return userDisplayName;

		return autoDisplayName;
	}
	
    @DisplayProperty(category = "General", readonly = true, name = "Partial Name",
            advanced = true)
	public String getPartialName()
	{
		// Same rule as getName: a user partial name of "" falls back to the automatic partial
		// name.
		if (userPartialName != null && !userPartialName.trim().isEmpty())
			return userPartialName;

		return autoPartialName;
	}
	
	public String getAutoPartialName()
	{
		return autoPartialName;
	}
	
    @Override
	public void setAutoPartialName(String autoPartialName)
	{
		this.autoPartialName = autoPartialName;
	}

	@Override
	@DisplayProperty(category = "General", name = "User Partial Name",
			label = "Partial Name",
			type = "vdfpartialname",
			inputType = "VFDPARTIALNAME",
			events = "afterSet")
	public String getUserPartialName()
	{
		return userPartialName;
	}

	public void setUserPartialName(String userPartialName)
	{
		this.userPartialName = userPartialName;
	}	
	
    @Override
	public void setAutoDisplayName(String autoDisplayName)
	{
		this.autoDisplayName = autoDisplayName;
	}
	
	public String getAutoDisplayName()
	{
		return autoDisplayName;
	}	
	
	public void setUserDisplayName(String userDisplayName)
	{
		this.userDisplayName = userDisplayName;
	}
	
	@Override
	@DisplayProperty(category = "General", name = "User Display Name",
			label = "Display Name",
			type = "vfditemname",
			inputType = "VFDITEMNAME",
			events = "afterSet")	
	public String getUserDisplayName()
	{
		return userDisplayName;
	}
	
	@DisplayProperty(name="SharedObjectSummary", type = "SharedObjectSummary", readonly = true, advanced = true)
	public String getSharedObjectSummary()
	{
		return "";
	}
	
	@Override
	public void setSharedObjectReferences(Set<? extends SharedObjectReference> references)
	{
		// Builds a new set instead of filling the old one. Only SharedObjectVfdItemReference
		// entries are kept, and others are only logged. A null argument fails in the loop.
		sharedObjectReferences = new HashSet<SharedObjectVfdItemReference>();
		for (SharedObjectReference r : references)
		{
			if (r instanceof SharedObjectVfdItemReference) {
				sharedObjectReferences.add((SharedObjectVfdItemReference)r);
			}
 			else {
				log.warn("setSharedObjectReferences: unexpected type in list of references: " + r.getClass().getSimpleName());
			} 				
		}
	}
	
	@Override
	@DisplayRelation(value="Shared References", order=4)
	public Set<? extends SharedObjectReference> getSharedObjectReferences()
	{
		return sharedObjectReferences;
	}
	
	public void addToSharedObjectReferences(SharedObjectVfdItemReference reference)
	{
		sharedObjectReferences.add(reference);
	}
	
	public void removeFromSharedObjectReferences(SharedObjectVfdItemReference reference)
	{
		sharedObjectReferences.remove(reference);
	}

	@Override
	public int hashCode()
	{
		// With a null id the result is 31 * 1 + 0 = 31, so all unsaved items share one hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so two different subclasses with the same id are never
		// equal.
		if (getClass() != obj.getClass())
			return false;
		VfdItem other = (VfdItem) obj;
		// Two unsaved items of the same class both have a null id and therefore compare as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	@Override
	public String toString()
	{
		// A subclass named Tank with name "T1" and id 5 prints as "Tank 'T1'[id=5]". With a null
		// name the quoted part is dropped, and a null id prints as "null".
		return String.format("%s%s[id=%d]", this.getClass().getSimpleName(), getName() == null ? "" : " '" + getName() + "'", getId());
	}
	
	public String getTreeIconUrl()
	{
		return "/CorePlugin/images/smallicons/folder.png";
	}
	
	/**
	 * Should this entity be visible in the Views tree?
	 */
	public boolean showInViewsTree()
	{
		return false;
	}

	/**
	 * Should this entity be visible in the Contents tree?
	 */
	public boolean showInContentsTree()
	{
		return true;
	}	

	/**
	 * Does double-clicking on this item intend to drill into it?
	 */
	public boolean canDrillInto()
	{
		return false;
	}
	
	/**
	 * Should this entity's children be visible in the Contents tree?
	 */
	public boolean showChildrenInContentsTree(VfdItemPlacement placement)
	{
		return true;
	}
	
	@DisplayRelation(value="Attached Documents", order=5)
	public Set<? extends Document> getDocuments()
	{
		return documents;
	}

	public void setDocuments(Set<? extends Document> documents)
	{
		// Same replace-and-filter rule as setSharedObjectReferences: non-VfdItemDocument entries
		// are logged and dropped.
		this.documents = new HashSet<VfdItemDocument>();
		for (Document d : documents)
		{
			if (d instanceof VfdItemDocument) {
				this.documents.add((VfdItemDocument)d);
			}
 			else {
				log.warn("setDocuments: unexpected type in list of documents: " + d.getClass().getSimpleName());
			} 				
		}
	}

	public void addToDocuments(VfdItemDocument document)
	{
		documents.add(document);
	}
    
	public void removeFromDocuments(VfdItemDocument document)
	{
		documents.remove(document);
	}
    
	@DisplayRelation(value="Change Impacts", order=6)
	public Set<? extends ChangeImpact> getChangeImpacts()
	{
		return changeImpacts;
	}

	public void setChangeImpacts(Set<? extends ChangeImpact> changeImpacts)
	{
		// Keeps only VfdItemCI instances in a newly built set; any other ChangeImpact is logged
		// and left out.
		this.changeImpacts = new HashSet<VfdItemCI>();
		for (ChangeImpact ci : changeImpacts)
		{
			if (ci instanceof VfdItemCI) {
				this.changeImpacts.add((VfdItemCI)ci);
			}
 			else {
				log.warn("setChangeImpacts: unexpected type in list of change impacts: " + ci.getClass().getSimpleName());
			} 				
		}
	}
	
	public void addToChangeImpacts(VfdItemCI changeImpact)
	{
    	changeImpacts.add(changeImpact);
	}
	
	public void removeFromChangeImpacts(VfdItemCI changeImpact)
	{
    	changeImpacts.remove(changeImpact);
	}
    	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The order is id, auto partial, user display, auto display, user partial name.
		// readExternal reads in exactly this sequence, so the two methods must be changed
		// together.
		ExternalizeHelper.writeLong(out, id);
		ExternalizeHelper.writeString(out, autoPartialName);
		ExternalizeHelper.writeString(out, userDisplayName);
		ExternalizeHelper.writeString(out, autoDisplayName);
		ExternalizeHelper.writeString(out, userPartialName);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		// Restores only the id and names; every collection and the name sequence keep their field
		// defaults.
		id = ExternalizeHelper.readLong(in);
		autoPartialName = ExternalizeHelper.readString(in);
		userDisplayName = ExternalizeHelper.readString(in);
		autoDisplayName = ExternalizeHelper.readString(in);
		userPartialName = ExternalizeHelper.readString(in);
	}
	
	@Override
	public int compareTo(final VfdItem other)
	{
		try
		{
			// Trace with equal names: ids 5 and 9 give a negative result from the id comparison.
			// With this id null and the other 7, the result is -1, so unsaved items sort first.
			if (this == other)
				return 0;

			int c = alphaNumericComparator.compare(this.getName(), other.getName());
			if (c != 0)
				return c;
			if (getId() == null || other.getId() == null) // unsaved first; two unsaved ones differ unless they are the same object
				return getId() != null ? 1 : other.getId() != null ? -1 : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
			return this.getId().compareTo(other.getId());

		} catch (Exception e)
		{
			// If things are left null or unset, an exception will occur.
			log.warn("compareTo: compare got an exception: " + e.getMessage());
		}

		// Reached only when a step above threw, for example when the comparator rejected null
		// names. The pair then counts as equal and the problem is only logged.
		return 0;
	}

	// Copies just the two user-editable names from the detached item and returns this for
	// chaining. Ids, auto names and relations are not copied.
	public VfdItem with(DetachedVfdItem item) {
		setUserDisplayName(item.getUserDisplayName());
		setUserPartialName(item.getUserPartialName());
		return this;
	}

}
