/*
 * Persistent string value for a template-defined property on a cloud element, linked to both its
 * CloudElement and its TemplateProperty. The with method checks that both links are present, sets
 * them and registers the property in each parent's property collection. equals and hashCode use
 * only the generated id. The externalized form carries only the id and the value, so after
 * readExternal both links are null.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.cloud.DetachedProperty;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.network.NetworkPersistenceLogger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@EntityListeners({NetworkPersistenceLogger.class})
@NamedQueries
({
	// Loads every Property row with no filter or ordering.
	@NamedQuery(name = "Property.getAll", query = "SELECT r FROM Property r")
})
public class Property implements Externalizable, DetachedProperty {

    private static final long serialVersionUID = 1L;
    // Filled in by Hibernate's enhanced sequence-style generator when the entity is persisted, so
    // it is null on a new, unsaved instance.
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")  
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")    
    private Long id;    
	// Loaded eagerly, but with a separate select rather than a join.
	@Cascade
	@ManyToOne(optional=true,fetch=FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
	private CloudElement cloudElement;
	@Cascade
	@ManyToOne(optional=true,fetch=FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
	private TemplateProperty templateProperty;
	private String val;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public CloudElement getCloudElement() {
		return cloudElement;
	}

	public void setCloudElement(CloudElement cloudElement) {
		this.cloudElement = cloudElement;
	}

	public TemplateProperty getTemplateProperty() {
		return templateProperty;
	}

	public void setTemplateProperty(TemplateProperty templateProperty) {
		this.templateProperty = templateProperty;
	}

	public String getVal() {
		return this.val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	// Hash is the id's hash, or 0 while the id is null, so it changes once the entity is saved and
	// given an id.
	@Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Property)) {
            return false;
        }
        Property other = (Property) object;
        // Two properties are equal exactly when both ids are null or both ids are equal, whatever
        // their values or links.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	// With id 7 this gives "Property[id=7]", and a null id prints as "Property[id=null]".
    	return String.format("%s[id=%d]", "Property", getId());
    }
    
    public Property with(String val, TemplateProperty templateProperty, CloudElement cloudElement)
    {
    	// Both arguments are checked before any field changes, so a rejected call leaves this
    	// object untouched.
    	if(templateProperty == null)
    		throw new IllegalArgumentException("Properties require a templateProperty");
    	if(cloudElement == null)
    		throw new IllegalArgumentException("Properties require a cloudElement");
    	
    	setVal(val);
    	setCloudElement(cloudElement);
    	setTemplateProperty(templateProperty);
    	// Registers this property on both parents only after its own fields are set, so each
    	// parent receives a fully linked property.
    	cloudElement.addToProperties(this);
    	templateProperty.addToProperties(this);
    	return this;
    }
    
    @Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// Only id and val are written; the cloud element and template property links are not part
		// of the stream.
		ExternalizeHelper.writeLong( o, this.id );
		ExternalizeHelper.writeString( o, this.val );
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// Fields must be read in the same order writeExternal wrote them: id first, then val.
		this.id = ExternalizeHelper.readLong(o);
		this.val = ExternalizeHelper.readString(o);
	}
}
