/*
 * Maps a persisted entity that describes one property slot of a Template: its name, default value,
 * minimum and maximum arity and validation string, plus the Property rows that point back to it.
 * Hibernate caches it read-write in the dalvevanCache region, loads it in batches of 25, and runs
 * NetworkPersistenceLogger as its entity listener. The with method links both sides of the
 * Template relationship. equals and hashCode compare only the five scalar fields, ignoring id and
 * relationships. writeExternal and readExternal stream id and the same scalars in a fixed order,
 * leaving both relationships out.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.cloud.DetachedTemplateProperty;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.network.NetworkPersistenceLogger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@EntityListeners(NetworkPersistenceLogger.class)
@NamedQueries({
		// Returns every TemplateProperty row with no filter.
		@NamedQuery(name = "TemplateProperty.getAll", query = "SELECT r FROM TemplateProperty r")
})
public class TemplateProperty implements Externalizable, DetachedTemplateProperty {
	// Java serialization checks this for class compatibility; the stream contents come from
	// writeExternal.
	private static final long serialVersionUID = 1L;

	// Null on a new instance until Hibernate's enhanced SequenceStyleGenerator assigns it at
	// persist, unless setId was called.
	@Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    // May be null; it is loaded eagerly, but by a separate SELECT rather than a join.
    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Template template;
    // Inverse side, because mappedBy names Property.templateProperty: the foreign key lives on
    // Property, so editing only this set writes nothing. It starts empty so add and remove work on
    // a new instance.
    @OneToMany(mappedBy = "templateProperty")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private Set<Property> properties = new HashSet<Property>();
    private String name;
    private String defaultValue;
    // Boxed so that null can mean unset; a null arity hashes as 0 and equals only another null.
    private Integer minimumArity;
    private Integer maximumArity;
    private String validation;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    // Changes only the in-memory set; the link persists only if the Property's own
    // templateProperty reference is also set.
    public void addToProperties(Property property) {
        properties.add(property);
    }

    public void removeFromProperties(Property property) {
        properties.remove(property);
    }

    public Set<Property> getProperties() {
        return properties;
    }

    // Stores the caller's set itself, so later changes to it show up here.
    public void setProperties(Set<Property> properties) {
        this.properties = properties;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMinimumArity() {
        return minimumArity;
    }

    public void setMinimumArity(Integer minimumArity) {
        this.minimumArity = minimumArity;
    }

    public Integer getMaximumArity() {
        return maximumArity;
    }

    public void setMaximumArity(Integer maximumArity) {
        this.maximumArity = maximumArity;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }
    
    // Sums the five field hashes, matching the fields equals compares. Because addition is
    // order-free, min 1 and max 2 hash the same as min 2 and max 1, though they are not equal.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (name != null ? name.hashCode() : 0);
        hash += (defaultValue != null ? defaultValue.hashCode() : 0);
        hash += (minimumArity != null ? minimumArity.hashCode() : 0);
        hash += (maximumArity != null ? maximumArity.hashCode() : 0);
        hash += (validation != null ? validation.hashCode() : 0);
        return hash;
    }

    // instanceof also rejects null. Two unsaved instances with equal field values are equal.
    // Changing any of these fields while the object sits in a hash-based set strands it in the
    // wrong bucket.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TemplateProperty)) {
            return false;
        }
        TemplateProperty other = (TemplateProperty) object;
        if ((this.name == null && other.name != null) || (this.name != null && !this.name.equals(other.name))) {
            return false;
        }
        if ((this.defaultValue == null && other.defaultValue != null) || (this.defaultValue != null && !this.defaultValue.equals(other.defaultValue))) {
            return false;
        }
        if ((this.minimumArity == null && other.minimumArity != null) || (this.minimumArity != null && !this.minimumArity.equals(other.minimumArity))) {
            return false;
        }
        if ((this.maximumArity == null && other.maximumArity != null) || (this.maximumArity != null && !this.maximumArity.equals(other.maximumArity))) {
            return false;
        }
        if ((this.validation == null && other.validation != null) || (this.validation != null && !this.validation.equals(other.validation))) {
            return false;
        }        
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so an unsaved instance prints id=null.
        return "TemplateProperty[id=" + id + "]";
    }

    // Checks template before any change, so a failed call leaves the name untouched. Otherwise it
    // sets the name and links both sides, and returns this for chaining.
    public TemplateProperty with(Template template, String name) {
        if (template == null) {
            throw new IllegalArgumentException("TemplateProperties");
        }
        setName(name);
        setTemplate(template);
        template.addToTemplateProperties(this);
        return this;
    }

	// Order must match readExternal exactly: long, string, string, int, int, string. Template and
	// properties are not written.
	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
		ExternalizeHelper.writeString(o, defaultValue);
		ExternalizeHelper.writeInt(o, minimumArity);
		ExternalizeHelper.writeInt(o, maximumArity);
		ExternalizeHelper.writeString(o, validation);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// Fields are read in the write order. The no-arg construction that Externalizable uses
		// leaves the copy with a null template and an empty properties set.
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
		defaultValue = ExternalizeHelper.readString(o);
		minimumArity = ExternalizeHelper.readInt(o);
		maximumArity = ExternalizeHelper.readInt(o);
		validation = ExternalizeHelper.readString(o);
	}
   
}
