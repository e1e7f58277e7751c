/*
 * Links one plugin to one layout with an integer position. It is built through with, which checks
 * both ends and registers the new object in the collection on each side. Both references are eager
 * many-to-one links loaded by separate selects. Identity rests on the generated id, and
 * externalization carries only the id and the position, not the plugin or the layout.
 */
package com.dalvevan.vnd.entity.plugin;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.dto.plugin.DetachedPluginPreference;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;
import com.dalvevan.vnd.entity.graphic.Layout;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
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

/**
 * Plugin preferences connects Plugin and Layout
 * 
 */
@Entity
@Cache(region="dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries(
    { @NamedQuery(name = "PluginPreference.getAll",query = "SELECT r FROM PluginPreference r") }
)
public class PluginPreference implements Externalizable, DetachedPluginPreference {
   private static final long serialVersionUID = 1L;

   @Id
   @GeneratedValue(generator="HS_SequenceStyleGenerator")
   @GenericGenerator(
       name="HS_SequenceStyleGenerator", 
       strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
   )
   protected Long id;

   // Eager fetch with FetchMode.SELECT loads the plugin in its own query right after this row,
   // rather than joining it into the same statement.
   @ManyToOne(optional=true, fetch = FetchType.EAGER)
   @Fetch(value = FetchMode.SELECT)
   @Cascade
   @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
   private Plugin plugin;

   @ManyToOne(optional = true, fetch = FetchType.EAGER)
   @Fetch(value = FetchMode.SELECT)
   @Cascade
   @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
   private Layout layout;

   // Set through setPosition. with passes its position argument only to the layout's add call.
   private int position;

   public Long getId() {
       return id;
   }

   public void setId(Long id) {
       this.id = id;
   }


   public Layout getLayout() {
       return layout;
   }

   public void setLayout(Layout layout) {
       this.layout = layout;
   }

   public Plugin getPlugin() {
       return plugin;
   }

   public void setPlugin(Plugin plugin) {
       this.plugin = plugin;
   }

   public int getPosition() {
       return position;
   }

   public void setPosition(int position) {
       this.position = position;
   }

   // Hashes on the id only, giving 0 before persist.
   @Override
   public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
   }

   // Equal exactly when the ids match, including when both are null.
   @Override
   public boolean equals(Object object) {
        if (!(object instanceof PluginPreference)) {
            return false;
        }
        final PluginPreference other = (PluginPreference) object;
        if ((id == null && other.id != null) || (id != null && !id.equals(other.id))) {
            return false;
        }
        return true;
   }

   @Override
   public String toString() {
        return "com.dalvevan.vnd.entity.network.PluginPreference[id=" + id + "]";
   }

   // Rejects a null plugin or layout with IllegalArgumentException before touching any state, so a
   // failed call leaves all three objects unchanged.
   public PluginPreference with(final Plugin plugin,final Layout layout,final int position) {
        if (plugin == null)
            throw new IllegalArgumentException("PluginPreferences require a plugin.");

        if (layout == null)
            throw new IllegalArgumentException("PluginPreferences require a layout.");


        // Both references are set before registering, so each side's collection receives an object
        // that already points back to it.
        setPlugin(plugin);
        setLayout(layout);

        // The position goes to the layout's add call, while the plugin side only adds this object
        // to its preferences set.
        layout.addToPluginPreferences(this, position);
        plugin.addToPluginPreferences(this);

        return this;
   }


    // Writes the id, then the position; readExternal must read them in this order.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeInt(o, position);
    }


    @Override
    public void readExternal(ObjectInput o) throws IOException {
        id = ExternalizeHelper.readLong(o);
        position = ExternalizeHelper.readInt(o);
    }
}
