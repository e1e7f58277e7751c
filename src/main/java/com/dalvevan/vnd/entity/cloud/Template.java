/*
 * Template is a JPA entity for a named template that belongs to a Plugin, is referenced by cloud
 * elements and owns a set of template properties. Hibernate gives it a generated sequence id and
 * keeps it in a read-write second-level cache. The with method sets the name and attaches the
 * template to a plugin, keeping both sides of that link in memory. Externalization carries only
 * the id, the name and the grouping flag, so the relations never cross that boundary.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.cloud.DetachedTemplate;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.network.NetworkPersistenceLogger;
import com.dalvevan.vnd.entity.plugin.Plugin;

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
import javax.persistence.ManyToMany;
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

@NamedQueries({
		// findByName matches with LIKE, so callers may pass wildcard patterns such as "web%";
		// findByNameAndPlugin requires an exact name on the given plugin.
		@NamedQuery(name = "Template.findByName", query = "SELECT t FROM Template t WHERE t.name LIKE :templateName"),
		@NamedQuery(name = "Template.findByNameAndPlugin", query = "select object(t) from Template as t where t.name = :name and t.plugin = :plugin"),
		@NamedQuery(name = "Template.getAll", query = "SELECT r FROM Template r") 
})
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@EntityListeners(NetworkPersistenceLogger.class)
public class Template implements Externalizable, DetachedTemplate {
	private static final long serialVersionUID = 1L;

	@Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;
    // This is the inverse side of the link owned by CloudElement.templates, so JPA writes the join
    // table only from changes made on that side.
    @ManyToMany(mappedBy = "templates")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Set<CloudElement> cloudElements = new HashSet<CloudElement>();
    // The foreign key lives on TemplateProperty.template, so a property joins this set in the
    // database only when its own template field is set.
    @OneToMany(mappedBy = "template")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private Set<TemplateProperty> templateProperties = new HashSet<TemplateProperty>();
    // The plugin is loaded eagerly but through a separate select rather than a join.
    @Cascade
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Plugin plugin;
    private String name;
    private boolean defaultIFConnectionGrouped = false;


    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void addToCloudElements(CloudElement cloudElement) {
        cloudElements.add(cloudElement);
    }

    public void removeFromCloudElements(CloudElement cloudElement) {
        cloudElements.remove(cloudElement);
    }

    public Set<CloudElement> getCloudElements() {
        return cloudElements;
    }

    public void setCloudElements(Set<CloudElement> cloudElements) {
        this.cloudElements = cloudElements;
    }

    public void addToTemplateProperties(TemplateProperty templateProperty) {
        templateProperties.add(templateProperty);
    }

    public void removeFromTemplateProperties(TemplateProperty templateProperty) {
        templateProperties.remove(templateProperty);
    }

    public Set<TemplateProperty> getTemplateProperties() {
        return templateProperties;
    }

    public void setTemplateProperties(Set<TemplateProperty> templateProperties) {
        this.templateProperties = templateProperties;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefaultIFConnectionGrouped() {
		return defaultIFConnectionGrouped;
	}

	public void setDefaultIFConnectionGrouped(boolean defaultIFConnectionGrouped) {
		this.defaultIFConnectionGrouped = defaultIFConnectionGrouped;
	}

	// The hash depends only on the id, so every unsaved template hashes to 0. A template put into
	// a hash set before its id is generated will sit in the wrong bucket afterwards.
	@Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Template)) {
            return false;
        }
        Template other = (Template) object;
        // Two templates that both have a null id fall through both tests and compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Template[id=" + id + "]";
    }

    // This is a linear scan that returns the first property whose name matches. Properties with
    // null names are skipped, and a null propertyName always yields null.
    public TemplateProperty getPropertyWithName(String propertyName) {
        for (TemplateProperty tp : getTemplateProperties()) {
            if (tp.getName()!=null && tp.getName().equals(propertyName)) {
                return tp;
            }
        }
        return null;
    }

    // The name is always overwritten, even with null. A null plugin leaves the current plugin in
    // place, while a non-null plugin is set here and also gets this template added to its own
    // collection.
    public Template with(String name, Plugin plugin) {
        setName(name);
        if (plugin != null) {
            setPlugin(plugin);
        }
        if (plugin != null) {
            plugin.addToTemplates(this);
        }
        return this;
    }

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		// The write order must match readExternal. The plugin and both sets are not written, so a
		// read copy keeps empty sets and a null plugin.
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeString(o, name);
		ExternalizeHelper.writeBoolean(o, defaultIFConnectionGrouped);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		// The fields are read in exactly the order writeExternal wrote them: id, then name, then
		// the flag.
		id = ExternalizeHelper.readLong(o);
		name = ExternalizeHelper.readString(o);
		defaultIFConnectionGrouped = ExternalizeHelper.readBoolean(o);
	}

}
