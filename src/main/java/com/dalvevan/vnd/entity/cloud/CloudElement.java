package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.AlphaNumericComparator;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.api.vnd.dto.cloud.DetachedCloudElement;
import com.dalvevan.api.vnd.reference.claim.ClaimType;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.document.entity.CloudElementDocument;
import com.dalvevan.document.entity.Document;
import com.dalvevan.project.entity.ChangeImpact;
import com.dalvevan.project.entity.CloudElementCI;
import com.dalvevan.security.entity.Classification;
import com.dalvevan.security.entity.SecurityObject;
import com.dalvevan.vnd.entity.graphic.GraphicElement;
import com.dalvevan.vnd.entity.network.Capability;
import com.dalvevan.vnd.entity.network.NetworkPersistenceLogger;
import com.dalvevan.vnd.shared.Shareable;
import com.dalvevan.vnd.shared.SharedObjCloudElementReference;
import com.dalvevan.vnd.shared.SharedObjectReference;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Represent CloudElement data object. 
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@EntityListeners({NetworkPersistenceLogger.class})
@NamedQueries
({
	// findByClassification needs a "classification" parameter and matches elements whose
	// classifications collection contains it.
	@NamedQuery(name = "CloudElement.getAll", query = "SELECT r FROM CloudElement r"),
	@NamedQuery(name = "CloudElement.findByClassification", query = "SELECT r FROM CloudElement r where :classification MEMBER OF r.classifications")
})
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class CloudElement implements Externalizable, Keyed, DetachedCloudElement, Named, SecurityObject, Shareable
{	

	// Used by the type-filtering setters to report elements they drop.
	private static final Logger log = Logger.getLogger(CloudElement.class);
	private static final long serialVersionUID = 1L;
	
	// Paired with the id in getKey to form this entity's Key.
	public static final String KEY_TYPE = "cloud_element";

    // Null until the entity is persisted. equals treats a null id as "equal only to itself" and
    // hashCode maps it to 0.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    protected Long id;
    
    // Inverse side (mappedBy): the database link comes from each GraphicElement's cloudElement
    // field, so adding to this set alone does not store the association.
    @OneToMany(mappedBy = "cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)    
	private Set<GraphicElement> graphicElements = new HashSet<GraphicElement>();
    
	// No mappedBy here, so this side owns the join table and changes to this set are what get
	// persisted.
	@ManyToMany
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
	private Set<Capability> capabilities = new HashSet<Capability>();  //Consider moving this
    
	/**
	 * Templates are used wherever they are needed.  However, we are not going to do cascaded deletes from a CE to a Template. 
	 */
	@ManyToMany
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN) 
	private Set<Template> templates = new HashSet<Template>();
	
	// Inverse side: a Property is linked through its own cloudElement field, so addToProperties
	// alone does not persist the link.
	@OneToMany(mappedBy="cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
	private Set<Property> properties = new HashSet<Property>();
	
	// Inverse side, read by isExternallyReferenced to decide whether any external element points
	// here.
	@OneToMany(mappedBy="cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)    
	private Set<ExternalCloudElement> externalCloudElements = new HashSet<ExternalCloudElement>();
	
	// Stored in the "name" column. getName/setName and the protected accessors all read and write
	// this one field.
	@Column(name = "name")
    private String name_internal;
	
	protected String getName_internal() {
		return name_internal;
	}

	protected void setName_internal(String name_internal) {
		this.name_internal = name_internal;
	}
	
	// Uses the runtime class, so a subclass instance reports its own simple name rather than
	// CloudElement.
	public String getDisplayLabel(){
		return getClass().getSimpleName();
	}
	
	@DisplayProperty(name = "Capabilities", type = "capability", count = {0, 100}, category="General", selectSourceClass="com.dalvevan.vnd.plugin.core.propertyInspector.CapabilitySelectSource")
    public Set<Capability> getPropCapabilities() {
		// Builds a fresh set that leaves out capabilities whose name starts with "." (e.g. {"web",
		// ".sys"} gives {"web"}). Edits to the returned set do not reach the entity, and a
		// capability with a null name would throw.
		Set<Capability> caps = new HashSet<Capability>();
		for ( Capability c : this.getCapabilities() )
		  if ( ! c.getName().startsWith(".") )
		    caps.add(c);
		return(caps);
	}

	public void setPropCapabilities(Set<Capability> newCapabilities) {
	  // Iterates over an array snapshot because the loop removes from the same set; iterating the
	  // live set would throw ConcurrentModificationException. Dot-prefixed capabilities are never
	  // removed here, even when absent from newCapabilities.
	  for ( Capability c : this.getCapabilities().toArray(new Capability[0]) )
	    if ( ( ! newCapabilities.contains(c) ) && ( ! c.getName().startsWith(".") ) ) {
    	    // Both sides are updated so the Capability's view of its cloud elements stays in step
    	    // with this set.
    	    c.removeFromCloudElements(this);
            this.removeFromCapabilities(c);
    	}
	  // Example: current {a, .h, b} and new {b, c} ends with {.h, b, c}, because a is removed, .h
	  // is kept and c is added. A null argument throws.
	  for ( Capability c : newCapabilities )
	    if ( ! this.getCapabilities().contains(c) ) {
	      c.addToCloudElements(this);
	      this.addToCapabilities(c);
	    }
	}
	
	// Returns the live set, including dot-prefixed capabilities hidden from getPropCapabilities.
	public Set<Capability> getCapabilities() {
		return capabilities;
	}

	// Replaces the reference outright without touching the Capability side. Unlike
	// setPropCapabilities, it does no linking.
	public void setCapabilities(Set<Capability> capabilities) {
		this.capabilities = capabilities;
	}

	public void addToCapabilities(Capability capability) {
		capabilities.add(capability);
	}

	public void removeFromCapabilities(Capability capability) {
		capabilities.remove(capability);
	}

	
	public Set<ExternalCloudElement> getExternalCloudElements() {
		return externalCloudElements;
	}

	public void setExternalCloudElements(Set<ExternalCloudElement> externalCloudElements) {
		this.externalCloudElements = externalCloudElements;
	}
	
	// Touches only this set. The persisted link is set through the ExternalCloudElement's own
	// cloudElement reference.
	public void addToExternalCloudElements(ExternalCloudElement externalCloudElement) {
		externalCloudElements.add(externalCloudElement);
	}

	public void removeFromExternalCloudElements(ExternalCloudElement externalCloudElement) {
		externalCloudElements.remove(externalCloudElement);
	}
	
	public void addToProperties(Property property) {
		properties.add(property);
	}

	public void removeFromProperties(Property property) {
		properties.remove(property);
	}

	public Set<Property> getProperties() {
		return properties;
	}

	public void setProperties(Set<Property> properties) {
		this.properties = properties;
	}
	
	public void addToGraphicElements(GraphicElement graphicElement) {
		graphicElements.add(graphicElement);
	}

	public void removeFromGraphicElements(GraphicElement graphicElement) {
		graphicElements.remove(graphicElement);
	}

	public Set<GraphicElement> getGraphicElements() {
		return graphicElements;
	}

	public void setGraphicElements(Set<GraphicElement> graphicElements) {
		this.graphicElements = graphicElements;
	}

	public void addToTemplates(Template template) {
		this.templates.add(template);
	}

	public void removeFromTemplates(Template template) {
		this.templates.remove(template);
	}

	public Set<Template> getTemplates() {
		return templates;
	}

	public void setTemplates(Set<Template> templates) {
		this.templates = templates;
	}
	
	/*
	 * all ClaimItem use cases will be well defined; determined in ClaimItem's build see that method is used elsewhere in order to
	 * effectively set the corresponding opposite end set in this relationship
	 */
	@OneToMany(mappedBy="cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN) 
	private Set<ClaimItem> claimItems = new HashSet<ClaimItem>();
		
	// Changes only this side. isClaimed and isExclusivelyClaimed read this set, so they reflect
	// in-memory edits before any flush.
	public void addToClaimItems(ClaimItem claimItem) {
		this.claimItems.add(claimItem);
	}

	public void removeFromClaimItems(ClaimItem claimItem) {
		this.claimItems.remove(claimItem);
	}

	@DisplayProperty(name = "Claims", type = "claimitem", readonly = true, advanced = true, count = {0, 100}, category="General")
    public Set<ClaimItem> getClaimItems() {
		return claimItems;
	}

	public void setClaimItems(Set<ClaimItem> claimItems) {
		this.claimItems = claimItems;
	}
	
	// Owning side of the join table. This is the collection the findByClassification query tests
	// with MEMBER OF.
	@ManyToMany
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)    
	private Set<Classification> classifications = new HashSet<Classification>();
	
	@Override
	public Set<Classification> getClassifications() {
		return classifications;
	}

	@Override
	public void setClassifications(Set<Classification> classifications) {
		this.classifications = classifications;
	}

	@Override
	public void addToClassifications(Classification classification) {
		classifications.add(classification);
	}

	@Override
	public void removeFromClassifications(Classification classification) {
		classifications.remove(classification);
	}
	
	@DisplayProperty(type = "String", name = "Classifications", count = {
		0, 100 }, category = "General", editorClass = "com.dalvevan.vnd.plugin.core.propertyInspector.ClassificationsEditor")
	public List<String> getClassificationNames() {
		// Presized to the set's size and sorted with AlphaNumericComparator, so the order comes
		// from the comparator rather than set iteration. Two classifications with the same name
		// both appear.
		List<String> list = new ArrayList<String>(this.classifications.size());
		for (Classification r : this.classifications) {
			list.add(r.getName());
		}
		Collections.sort(list, new AlphaNumericComparator(false));
		return list;
	}

	public void setClassificationNames(List<String> names) {

	}
	

	@OneToMany(mappedBy = "cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size=25)
	private Set<SharedObjCloudElementReference> sharedObjectReferences = new HashSet<SharedObjCloudElementReference>();
	
	@DisplayProperty(name= "SharedObjectSummary", type = "SharedObjectSummary", readonly = true, advanced = true)
	public String getSharedObjectSummary(){
		return ""; 
	}
	
	@Override
	public void setSharedObjectReferences(Set<? extends SharedObjectReference> references) {
		// Starts a new set rather than keeping the caller's, and keeps only
		// SharedObjCloudElementReference entries. Any other type is logged and dropped, and a null
		// argument throws.
		this.sharedObjectReferences = new HashSet<SharedObjCloudElementReference>();
		for( SharedObjectReference r : references ) {
			if( r instanceof SharedObjCloudElementReference ) {
				this.sharedObjectReferences.add( (SharedObjCloudElementReference)r );
			} else {
				log.warn( "setSharedObjectReferences: unexpected type in list of references: " + r.getClass().getSimpleName() );
			}
		}
	}
	
	@Override
	@DisplayRelation(value = "Shared References", order = 9)
	public Set<? extends SharedObjectReference> getSharedObjectReferences() {
		return sharedObjectReferences;
	}
	
	public void addToSharedObjectReferences( SharedObjCloudElementReference reference) {
		sharedObjectReferences.add(reference);
	}
	
	public void removeFromSharedObjectReferences( SharedObjCloudElementReference reference) {
		sharedObjectReferences.remove(reference);
	}

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    // Exposed to the property inspector with a name validator and an afterSet event. The value
    // comes straight from name_internal.
    @Override
    @DisplayProperty(category="General", events = "afterSet", customValidator="nameValidator")
	public String getName()
	{
		return name_internal;
	}
	
	public void setName(String name)
	{
		this.name_internal = name;
	}
	

	/**
	 * Whether the name was generated automatically rather than set explicitly by the user.
	 */
	private boolean nameAutoGenerated = true;
	
	public boolean isNameAutoGenerated()
	{
		return nameAutoGenerated;
	}
	
	public boolean isExternallyReferenced()
	{
		// True as soon as one external element is in the set; an empty set gives false.
		return( externalCloudElements.size() > 0 );
	}
	
	public boolean isClaimed()
	{
		return( claimItems.size() > 0 );
	}
	
	public boolean isExclusivelyClaimed()
	{
		// The loop keeps scanning after a match but the result only flips to true. Any one
		// EXCLUSIVE item is enough, and no claim items gives false.
		boolean exclusivelyClaimed = false;
		for(ClaimItem claimItem : claimItems )
		{
			if( claimItem.getClaimType() == ClaimType.EXCLUSIVE )
				exclusivelyClaimed = true;
		}
		
		return exclusivelyClaimed;
	}
	
	public void setNameAutoGenerated(boolean nameAutoGenerated)
	{
		this.nameAutoGenerated= nameAutoGenerated;
	}
	
	
	// ------------ Document Attachments ------------
	@OneToMany(mappedBy = "cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<CloudElementDocument> documents = new HashSet<CloudElementDocument>();

	@DisplayRelation(value = "Attached Documents", order = 10)
	public Set<? extends Document> getDocuments() {
		return documents;
	}

	public void setDocuments(Set<? extends Document> documents) {
		// Same filtering as setSharedObjectReferences: only CloudElementDocument entries are kept,
		// others are logged and skipped, and a null argument throws.
		this.documents = new HashSet<CloudElementDocument>();
		for( Document d : documents) {
			if( d instanceof CloudElementDocument) {
				this.documents.add( (CloudElementDocument)d );
			} else {
				log.warn( "setDocuments: unexpected type in list of documents: " + d.getClass().getSimpleName() );
			}
		}
	}
	
	public void addToDocuments( CloudElementDocument document) {
		documents.add(document);
	}

	public void removeFromDocuments( CloudElementDocument document) {
		documents.remove(document);
	}
	
	//------------------ ChangeImpacts  ----
	@OneToMany(mappedBy = "cloudElement")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<CloudElementCI> changeImpacts = new HashSet<CloudElementCI>();

	@DisplayRelation(value = "Change Impacts", order = 11)
	public Set<? extends ChangeImpact> getChangeImpacts() {
		return changeImpacts;
	}
	
	public void setChangeImpacts(Set<? extends ChangeImpact> changeImpacts) {
		// Rebuilds the set from scratch, keeps only CloudElementCI entries and warns about any
		// other ChangeImpact type.
		this.changeImpacts = new HashSet<CloudElementCI>();
		for( ChangeImpact ci : changeImpacts) {
			if( ci instanceof CloudElementCI) {
				this.changeImpacts.add( (CloudElementCI)ci );
			} else {
				log.warn( "setChangeImpacts: unexpected type in list of change impacts: " + ci.getClass().getSimpleName() );
			}
		}
	}
	
	public void addToChangeImpacts( CloudElementCI changeImpact) {
		changeImpacts.add(changeImpact);
	}

	public void removeFromChangeImpacts( CloudElementCI changeImpact) {
		changeImpacts.remove(changeImpact);
	}
	

	// Fluent setter that returns this for chaining; nameAutoGenerated is left as it was.
	public CloudElement with(String name)
	{
		setName(name);
		return this;
	}
	
	public CloudElement with(DetachedCloudElement item)
	{
		// Copies only the name from the other element; its id, collections and flags are not
		// taken.
		setName(item.getName());
		return this;
	}
	
	@Override
    public int hashCode() {
        // Depends only on the id, so every unsaved element hashes to 0 and the value changes once
        // an id is assigned.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }
	
	/**
	 * Return a list of Properties that are based on the given templateProperty
	 */
	public List<Property> getPropertyList( TemplateProperty templateProperty )
	{
		// Linear scan of this element's properties; returns a new list, empty when none match.
		List<Property> propertyList = new ArrayList<Property>();
		
		for ( Property p : this.properties ) {
			if (p.getTemplateProperty().equals( templateProperty) )
				propertyList.add( p );
		}
		
		return propertyList;
	}

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CloudElement)) {
            return false;
        }
        CloudElement other = (CloudElement) object;
        // An element with a null id equals only itself. Two instances with the same id, e.g. both
        // 7, are equal even when their runtime classes differ.
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	// Example: name "Edge", id 42 gives "CloudElement 'Edge'[id=42]". A null name drops the
    	// quoted part, and a null id prints "null".
    	return String.format("%s%s[id=%d]", this.getClass().getSimpleName(), (getName() == null) ? "" : " '" + getName() + "'", getId());
    }
    
	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		// Before persistence the id is null, so the Key carries a null id.
		return new Key(getKeyType(), getId());
	}
    
    /**
	 * Externalize this cloud element.
	 */
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// The write order (id, name, flag) must match readExternal exactly, or fields are read
		// into the wrong slots.
		ExternalizeHelper.writeLong( o, this.id );
		ExternalizeHelper.writeString( o, this.name_internal );
		ExternalizeHelper.writeBoolean( o, this.nameAutoGenerated );	
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// Reads in the same order writeExternal wrote. The collections keep whatever the no-arg
		// construction gave them, so they are empty after deserialization.
		this.id = ExternalizeHelper.readLong(o);
		this.name_internal = ExternalizeHelper.readString(o);
		this.nameAutoGenerated = ExternalizeHelper.readBoolean(o);
	}
}
