/*
 * Persists a named layout that may belong to a Cloud and owns an ordered list of PluginPreference
 * children. Each preference's stored position is kept equal to its index in that list: adding
 * clamps the requested index and renumbers every entry from the insertion point on, and removing
 * uses the stored position as the index and renumbers the tail. Equality and hashing rest on id
 * alone. The with method links the cloud and anchor on both sides.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.graphic.DetachedLayout;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.plugin.PluginPreference;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)

@NamedQueries({@NamedQuery(name = "Layout.getAll", query = "SELECT r FROM Layout r")})
public class Layout extends Graphic implements Externalizable, DetachedLayout {

    private static final long serialVersionUID = 1L;

    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
    private Cloud cloud;

    @OneToMany(mappedBy = "layout")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    @OrderBy("position ASC")
    @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
    private List<PluginPreference> pluginPreferences = new ArrayList<PluginPreference>();

    private String name;

    // Only changed through its setter and carried across externalization; no logic in this class
    // reads it.
    private boolean cloudHasChanged = false;

    public boolean isCloudHasChanged() {
        return cloudHasChanged;
    }

    public void setCloudHasChanged(boolean cloudHasChanged) {
        this.cloudHasChanged = cloudHasChanged;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cloud getCloud() {
        return cloud;
    }

    public void setCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public List<PluginPreference> getPluginPreferences() {
        return this.pluginPreferences;
    }

    public void setPluginPreferences(List<PluginPreference> pluginPreferences) {
        this.pluginPreferences = pluginPreferences;
    }

    // Skips a preference already in the list, checked with contains and so by id-based equals.
    // Otherwise the position is clamped into 0..size before inserting. Example: with three
    // entries, position 10 becomes 3 and the new entry gets position 3; position -2 becomes 0 and
    // all four entries are renumbered 0 to 3.
    public void addToPluginPreferences(PluginPreference pluginPreference,int position) {
        if (this.pluginPreferences.contains(pluginPreference)) {
            // Ignore addition. Object already related.
            return;
        }
        if (position <= 0) {
            position = 0;
        } else if (position > this.getPluginPreferences().size()) {
            position = this.getPluginPreferences().size();
        }
        this.pluginPreferences.add(position, pluginPreference);
        for (int p = position; p < this.pluginPreferences.size(); p++) {
            this.pluginPreferences.get(p).setPosition(p);
        }
    }

    // Removes by index, so the preference's stored position must match its index in the list,
    // which the add method keeps true. Entries after it shift down by one and are renumbered to
    // match.
    public void removeFromPluginPreferences(PluginPreference pluginPreference) {
        int position = pluginPreference.getPosition();
        this.pluginPreferences.remove(position);
        for (int p = position; p < this.pluginPreferences.size(); p++) {
            this.pluginPreferences.get(p).setPosition(p);
        }
    }

    // An unsaved layout hashes to 0, and its hash changes once an id is assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Layout)) {
            return false;
        }
        Layout other = (Layout) object;
        // Two distinct layouts with no id are never equal, even when every other field matches.
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Layout[id=" + id + "]";
    }

    // The name is always set, even to null. Cloud and anchor are set only when given, and this
    // layout is then also added to their collections so both sides of each relationship agree.
    public Layout with(String name, Cloud cloud, GraphicElement anchor) {
        setName(name);
        if (cloud != null) setCloud(cloud);
        if (anchor != null) setAnchor(anchor);
        if (cloud != null) cloud.addToLayouts(this);
        if (anchor != null) anchor.addToAnchoredElements(this);
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // The field order must match readExternal. Cloud and plugin preferences are not written.
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, name);
        ExternalizeHelper.writeBoolean(o, cloudHasChanged);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        this.name = ExternalizeHelper.readString(o);
        this.cloudHasChanged = ExternalizeHelper.readBoolean(o);
    }

}
