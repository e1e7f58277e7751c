/*
 * Persists a cloud, a CloudMember that itself groups other members. It keeps its diagram layouts,
 * an ordered list of bound rules, an optional plugin, the members that name it as their primary
 * cloud and the links drawn on its diagram. Adding or removing members or rules, or replacing the
 * rule list, marks every attached Layout as changed so the diagram is laid out again. with(Cloud,
 * String, Layout, Plugin) wires a cloud into its parent, layout and plugin from both sides and
 * settles its name, generating one from the id when none is given. Externalization delegates
 * wholly to CloudMember.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.api.vnd.dto.cloud.DetachedCloud;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.graphic.Layout;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.plugin.Plugin;
import com.dalvevan.vnd.entity.rule.AbstractBoundRule;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * findByName matches name_internal with LIKE, so callers supply their own wildcards; the
 * IgnoreCase variant lowercases both sides and sorts by the lowercased name.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(
{
   @NamedQuery(name = "Cloud.findByName", query = "SELECT c FROM Cloud c WHERE c.name_internal LIKE :cloudName  ORDER BY c.name_internal"),
   @NamedQuery(name = "Cloud.findByNameIgnoreCase", query = "SELECT c FROM Cloud c WHERE lower(c.name_internal) LIKE lower(:cloudName)  ORDER BY lower(c.name_internal)"),
   @NamedQuery(name = "Cloud.getAll", query = "SELECT r FROM Cloud r")
})
public class Cloud extends CloudMember implements Externalizable, DetachedCloud
{

    private static final Logger log = Logger.getLogger(Cloud.class);
    private static final long serialVersionUID = 1L;
    // Many-to-many with no mappedBy, so this side owns the join and its changes are what get
    // stored.
    @ReverseCascadeMethod(method = "reverseCascadeRemoveCloudFromCloudMember", behavior = CascadeBehaviorEnum.CASCADEDELETE)
    @ManyToMany
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
    private Set<CloudMember> cloudMembers;
    @OneToMany(mappedBy = "cloud")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
    private Set<Layout> layouts;
    // OrderBy sorts by position when Hibernate loads the list; addToAbstractBoundRules appends in
    // memory and leaves position as it is.
    @OneToMany(mappedBy = "cloud")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @OrderBy("position ASC")
    @QueryableRelationship(direction = QueryableRelationship.Direction.CHILDREN)
    private List<AbstractBoundRule> abstractBoundRules;
    // Optional; with links it from both sides by also calling plugin.addToClouds.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction = QueryableRelationship.Direction.PARENT)
    private Plugin plugin;

    // Inverse of CloudMember.primaryCloud, so edits made only to this set don't change the stored
    // link.
    @OneToMany(mappedBy = "primaryCloud")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<CloudMember> primaryCloudMembers;

    // Inverse of Link.diagramCloud; the owning reference lives on Link.
    @OneToMany(mappedBy = "diagramCloud")
    @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<Link> diagramLinks;

    // Every collection starts empty, so the add and remove helpers and markLayoutsDirty work on a
    // fresh, unsaved cloud.
    public Cloud()
    {
        super();
        this.cloudMembers = new HashSet<CloudMember>();
        this.layouts = new HashSet<Layout>();
        this.abstractBoundRules = new ArrayList<AbstractBoundRule>();

        this.primaryCloudMembers = new HashSet<CloudMember>();
        this.diagramLinks = new HashSet<Link>();
    }

    // Sets the cloud-changed flag on each layout of this cloud and logs one debug line per layout;
    // with no layouts it does nothing.
    private void markLayoutsDirty()
    {
        for (Layout l : layouts)
        {
            log.debug("Marking layout " + l.getId() + " dirty");
            l.setCloudHasChanged(true);
        }
    }

    public boolean hasRules()
    {
        return !abstractBoundRules.isEmpty();
    }

    public void addToCloudMembers(CloudMember cloudMember)
    {
        this.cloudMembers.add(cloudMember);
        // the order of children to a cloud has changed
        // force re-layout of the cloud diagram
        markLayoutsDirty();
    }

    public Plugin getPlugin()
    {
        return plugin;
    }

    public void setPlugin(Plugin plugin)
    {
        this.plugin = plugin;
    }

    public void removeFromCloudMembers(CloudMember cloudMember)
    {
        this.cloudMembers.remove(cloudMember);
        // the order of children to a cloud has changed
        // force re-layout of the cloud diagram
        markLayoutsDirty();
    }

    public void addToAbstractBoundRules(AbstractBoundRule abstractBoundRule)
    {
        this.abstractBoundRules.add(abstractBoundRule);
        // the order of children to a cloud has changed
        // force re-layout of the cloud diagram
        markLayoutsDirty();
    }

    public void removeFromAbstractBoundRules(AbstractBoundRule abstractBoundRule)
    {
        this.abstractBoundRules.remove(abstractBoundRule);
        markLayoutsDirty();
    }

    public Set<CloudMember> getCloudMembers()
    {
        return this.cloudMembers;
    }

    // Unlike the add and remove helpers, replacing the whole set does not mark the layouts dirty.
    public void setCloudMembers(Set<CloudMember> cloudMembers)
    {
        this.cloudMembers = cloudMembers;
    }

    // Updates only this side; Layout.cloud must also be set, as with does further down.
    public void addToLayouts(Layout layout)
    {
        this.layouts.add(layout);
    }

    public void removeFromLayouts(Layout layout)
    {
        this.layouts.remove(layout);
    }

    public Set<Layout> getLayouts()
    {
        return this.layouts;
    }

    public void setLayouts(Set<Layout> layouts)
    {
        this.layouts = layouts;
    }

    public void addToPrimaryCloudMembers(CloudMember member)
    {
        primaryCloudMembers.add(member);
    }

    public void removeFromPrimaryCloudMembers(CloudMember member)
    {
        primaryCloudMembers.remove(member);
    }

    public Set<CloudMember> getPrimaryCloudMembers()
    {
        return primaryCloudMembers;
    }

    public void setPrimaryCloudMembers(Set<CloudMember> primaryCloudMembers)
    {
        this.primaryCloudMembers = primaryCloudMembers;
    }

    public void addToDiagramLinks(Link link)
    {
        diagramLinks.add(link);
    }

    public void removeFromDiagramLinks(Link link)
    {
        diagramLinks.remove(link);
    }

    public Set<Link> getDiagramLinks()
    {
        return diagramLinks;
    }

    public void setDiagramLinks(Set<Link> diagramLinks)
    {
        this.diagramLinks = diagramLinks;
    }

    @Override
    public int hashCode()
    {
        // 0 for an unsaved cloud with a null id.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof Cloud))
        {
            return false;
        }
        Cloud other = (Cloud) object;
        // Unlike Claim, a cloud with a null id equals only itself, which the identity check above
        // catches.
        if (this.id == null || !this.id.equals(other.id))
        {
            return false;
        }
        return true;
    }

    public List<AbstractBoundRule> getAbstractBoundRules()
    {
        return abstractBoundRules;
    }

    public void setAbstractBoundRules(List<AbstractBoundRule> abstractBoundRules)
    {
        this.abstractBoundRules = abstractBoundRules;
        markLayoutsDirty();
    }

    // Updates this cloud's own side first (layout, plugin, parent links), then the name, then the
    // other sides. The last step means parent.addToCloudMembers also marks the parent's layouts
    // dirty.
    public Cloud with(Cloud parent, String name, Layout layout, Plugin plugin)
    {
        if (layout != null)
        {
            addToLayouts(layout); // associate with layout
        }
        if (plugin != null)
        {
            setPlugin(plugin); // associate with plugin
        }
        if (parent != null)
        {
            addToClouds(parent); // clouds trace up to parent cloud
            withPrimary(parent);
        }
        if (name != null && !name.equals(""))
        {
            // Only the first $id is replaced, and everything after it is dropped. For example,
            // web-$id-x with id 42 becomes web-42. Before persistence getId() is null, which gives
            // web-null.
            int pos = name.indexOf("$id");
            if (pos >= 0)
            {
                name = name.substring(0, pos) + getId();
            }
            // A supplied name counts as user-chosen even after $id has been expanded.
            setNameAutoGenerated(false);
        }
        else
        {
            // generate nice name for nameless cloud
            name = "Cloud-" + getId();
            // Null and empty names both end up here; id 42 gives Cloud-42, and an unsaved cloud
            // gets Cloud-null.
            setNameAutoGenerated(true);
        }
        setName(name);
        if (layout != null)
        {
            // Points the layout back at this cloud, completing the link begun by addToLayouts.
            layout.setCloud(this);
        }
        if (parent != null)
        {
            parent.addToCloudMembers(this);
        }
        if (plugin != null)
        {
            plugin.addToClouds(this);
        }

        return this;
    }

    // Copies only the naming state. A null source, or one whose name was generated, yields a fresh
    // name from this cloud's own id, such as Cloud-42, not the source's name.
    public Cloud with(DetachedCloud cloud)
    {
        if (cloud != null && !cloud.isNameAutoGenerated())
        {
            setNameAutoGenerated(false);
            setName(cloud.getName());
        }
        else
        {
            String name = "Cloud-" + getId();
            setNameAutoGenerated(true);
            setName(name);
        }
        return this;
    }

    public void writeExternal(ObjectOutput o) throws IOException
    {
        super.writeExternal(o);
    }

    // A deserialized cloud comes from the no-arg constructor, so its collections are empty and
    // plugin is null; only CloudMember's fields are restored.
    public void readExternal(ObjectInput o) throws IOException
    {
        super.readExternal(o);
    }
}
