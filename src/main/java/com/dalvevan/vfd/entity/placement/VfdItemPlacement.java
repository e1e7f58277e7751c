/*
 * Persists an abstract link between one VfdItem and one VfdContainer, identified by a generated
 * Long id and cached in the shared read-write region. The two-argument with method binds both
 * ends. It detaches the placement from any previous item and container, then attaches it to the
 * new ones and calls back into each side's collection, so both directions of the relation stay in
 * step. Subclasses supply accept for IVfdContainerVisitor traversal. Externalization writes only
 * the id, and equality and hashing rest on the id alone.
 */
package com.dalvevan.vfd.entity.placement;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedVfdItemPlacement;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.CascadeBehaviorEnum;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.ReverseCascadeMethod;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.VfdContainer;
import com.dalvevan.vfd.entity.facility.VfdItem;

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

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * findByContainer compares the container association itself, so its :container parameter is a
 * VfdContainer entity, not an id.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({ @NamedQuery(name = "VfdItemPlacement.getAll", query = "SELECT r FROM VfdItemPlacement r"),
   @NamedQuery(name = "VfdItemPlacement.findByContainer", query = "SELECT r FROM VfdItemPlacement r where r.container = :container") })
public abstract class VfdItemPlacement implements Externalizable, Keyed, DetachedVfdItemPlacement
{
   private static final long serialVersionUID = 1L;
   private static final Logger log = Logger.getLogger( VfdItemPlacement.class );

   // Null until Hibernate's enhanced sequence-style generator assigns it on persist; equals and
   // hashCode below depend on that.
   @Id
   @GeneratedValue(generator = "HS_SequenceStyleGenerator")
   @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
   private Long id;

   // Optional in the mapping even though with rejects a null item; loaded eagerly through a
   // separate select rather than a join.
   @Cascade
   @ReverseCascadeMethod(method = "reverseCascadeOnItemPlacement", behavior = CascadeBehaviorEnum.CASCADEDELETE)
   @ManyToOne(optional = true, fetch = FetchType.EAGER)
   @Fetch(FetchMode.SELECT)
   private VfdItem item;

   // Optional in the mapping like item, though with requires it; also eagerly loaded by its own
   // select.
   @Cascade
   @ManyToOne(optional = true, fetch = FetchType.EAGER)
   @Fetch(FetchMode.SELECT)
   private VfdContainer container;

   public Long getId() {
      return this.id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   // getKey passes getId() through as it stands, so before persistence the key carries a null id
   // part.
   public static final String KEY_TYPE = "vfd_itemPlacement";

   public String getKeyType() {
      return KEY_TYPE;
   }

   public Key getKey() {
      return new Key(getKeyType(), getId());
   }

   public VfdItem getItem() {
      return this.item;
   }

   public void setItem(VfdItem item) {
      this.item = item;
   }

   // Returns null instead of throwing when no item is set; getContainerId follows the same rule.
   public Long getItemId() {
     return this.item == null ? null : this.item.getId();
   }

   public VfdContainer getContainer() {
      return this.container;
   }

   public void setContainer(VfdContainer container) {
      this.container = container;
   }

   public Long getContainerId() {
     return this.container == null ? null : this.container.getId();
   }

   // Both arguments are checked before anything changes, so a null for either throws and leaves
   // the existing associations untouched. Rebinding to the same item or container removes this
   // placement from that side's collection and then adds it again.
   public VfdItemPlacement with(VfdItem item, VfdContainer container) {
     if (item == null) {
       throw new IllegalArgumentException("VfdItemPlacement must have a item.");
     }
     if(container == null) {
       throw new IllegalArgumentException("VfdItemPlacement must have a container.");
     }

     // Detaching first keeps the old item's collection from holding this placement once item
     // points elsewhere.
     if(this.item != null)
       this.item.removeFromContainers(this); // disassociate from current item (if any)
     setItem(item); // associate with new item
     item.addToContainers(this); // associate item with me

     if(this.container != null)
       this.container.removeFromContent(this); // disassociate from current container (if any)
     setContainer(container); // associate with new container
     container.addToContent(this); // associate container with me

     return this;
   }

   // Ignores its argument and returns this unchanged; no state is copied from the detached form.
   public VfdItemPlacement with(DetachedVfdItemPlacement item) { return this; }

   public abstract void accept(IVfdContainerVisitor v);

   // The id fills slot 0, and readExternal must read the slots in the same order; item and
   // container are not part of the stream.
   public void writeExternal(ObjectOutput o) throws IOException {
     ExternalizeHelper.writeLong(o, this.id);		// 0.
   }

   public void readExternal(ObjectInput o) throws IOException {
     this.id = ExternalizeHelper.readLong(o); 		// 0.
   }

   // Derived from the id only. A null id gives 31 * 1 + 0 = 31, so all unsaved placements fall
   // into the same hash bucket.
   public int hashCode() {
     int prime = 31;
     int result = 1;
     result = prime * result + (this.id == null ? 0 : this.id.hashCode());
     return result;
   }

   public boolean equals(Object obj) {
     if (this == obj) {
       return true;
     }
     if (obj == null) {
       return false;
     }
     // Exact class comparison, so instances of two different subclasses are never equal, even with
     // the same id.
     if (getClass() != obj.getClass()) {
       return false;
     }
     VfdItemPlacement other = (VfdItemPlacement) obj;
     // Two placements of the same class that both have a null id compare equal here.
     if (this.id == null) {
        if (other.id != null) {
           return false;
        }
     } else if (!this.id.equals(other.id)) {
        return false;
     }
     return true;
   }
}
