/*
 * Persists a plugin identified by a short name and a full name, and exposes three one-to-many
 * collections of templates, clouds and preferences that point back to it. Each collection is the
 * inverse side, mapped by the plugin field on the child. The add and remove methods therefore
 * change only the in-memory set, and the database stores the child's own plugin reference.
 * Equality and hashing rest on the generated id, and externalization carries only the id and the
 * two names.
 */
package com.dalvevan.vnd.entity.plugin;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.plugin.DetachedPlugin;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.cloud.Template;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries( {
    // findByName matches shortName exactly and findByUid matches fullName exactly. Neither uses
    // LIKE, unlike the name lookup on Protocol.
    @NamedQuery(name = "Plugin.findByName", query = "select object(o) from Plugin as o where o.shortName = :shortname"),
    @NamedQuery(name = "Plugin.findByUid", query = "select object(o) from Plugin as o where o.fullName = :fullname"),
    @NamedQuery(name="Plugin.getAll",query = "SELECT r FROM Plugin r")
})
public class Plugin implements Externalizable, DetachedPlugin {
   private static final long serialVersionUID = 1L;

   // Null until Hibernate assigns it on persist through the sequence-style generator.
   @Id
   @GeneratedValue(generator="HS_SequenceStyleGenerator")
   @GenericGenerator(
       name="HS_SequenceStyleGenerator", 
       strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
   )
   protected Long id;

   // Each of the three collections uses the read-write second-level cache, is batch-loaded 25 at a
   // time and is marked with direction CHILDREN for QueryableRelationship.
   @OneToMany(mappedBy="plugin")
   @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
   @BatchSize(size=25)
   @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
   private Set<Template> templates = new HashSet<Template>();

   @OneToMany(mappedBy="plugin")
   @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
   @BatchSize(size=25)
   @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
   private Set<Cloud> clouds = new HashSet<Cloud>();

   @OneToMany(mappedBy="plugin")
   @Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
   @BatchSize(size=25)
   @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
   private Set<PluginPreference> pluginPreferences = new HashSet<PluginPreference>();


   private String shortName;

   private String fullName;

   public Long getId() {
       return id;
   }

   public void setId(Long id) {
       this.id = id;
   }

   public Set<PluginPreference> getPluginPreferences() {
       return pluginPreferences;
   }

   public void setPluginPreferences(Set<PluginPreference> pluginPreferences) {
       this.pluginPreferences = pluginPreferences;
   }

   public Set<Cloud> getClouds() {
       return clouds;
   }

   public void setClouds(Set<Cloud> clouds) {
       this.clouds = clouds;
   }

   public Set<Template> getTemplates() {
       return templates;
   }

   public void setTemplate(Set<Template> templates) {
       this.templates = templates;
   }

   public String getFullName() {
       return fullName;
   }

   public void setFullName(String fullname) {
       this.fullName = fullname;
   }

   public String getShortName() {
       return shortName;
   }

   public void setShortName(String shortname) {
       this.shortName = shortname;
   }

   // Does not set the template's plugin field, which is the side JPA persists for this mapping.
   public void addToTemplates(Template template) {
       templates.add(template);
   }

   public void removeFromTemplates(Template template) {
       templates.remove(template);
   }

   public void addToClouds(Cloud cloud) {
       clouds.add(cloud);
   }

   public void removeFromClouds(Cloud cloud) {
       clouds.remove(cloud);
   }

   public void addToPluginPreferences(PluginPreference pluginPreference) {
       pluginPreferences.add(pluginPreference);
   }

   public void removeFromPluginPreferences(PluginPreference pluginPreference) {
       pluginPreferences.remove(pluginPreference);
   }

   // Depends only on the id, so all unsaved plugins hash to 0.
   @Override
   public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
   }

   // Follows the same id-only rule as hashCode: two plugins with id 12 are equal whatever their
   // names, and two plugins with null ids are equal.
   @Override
   public boolean equals(Object object) {
        if (!(object instanceof Plugin)) {
            return false;
        }
        final Plugin other = (Plugin) object;
        if ((id == null && other.id != null) || (id != null && !id.equals(other.id))) {
            return false;
        }
        return true;
   }

    @Override
    public String toString() {
        return "Plugin[id=" + id + "]";
    }

    // Sets both names and returns this for chaining. The arguments take the full name first, then
    // the short name.
    public Plugin with(final String fullName,final String shortName) {
        setFullName(fullName);
        setShortName(shortName);

        return this;
    }

    // Writes the id, the short name, then the full name, and readExternal reads them in the same
    // order. The collections are not sent.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeString(o, shortName);
        ExternalizeHelper.writeString(o, fullName);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        shortName = ExternalizeHelper.readString(o);
        fullName = ExternalizeHelper.readString(o);
    }

}
