/*
 * Persists a claim described by realm, externalId and name, and holds the inverse side of its
 * one-to-many link to ClaimItem. The claimItems set is mapped by ClaimItem.claim, so adding or
 * removing here only changes the in-memory collection. ClaimItem.with sets the owning side and
 * then calls addToClaimItems. The Externalizable methods write and read the three strings and the
 * id in a fixed numbered order, and the item set is not serialized. Equality and hashing depend on
 * the id alone.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.cloud.DetachedClaim;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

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

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(@NamedQuery(name = "Claim.getAll", query = "SELECT r FROM Claim r"))
public class Claim implements Externalizable, Keyed, DetachedClaim
{
   public static final String KEY_TYPE = "claim";
   private static final Logger log = Logger.getLogger(Claim.class);
   private static final long serialVersionUID = 1L;

   @Id
   @GeneratedValue(generator = "HS_SequenceStyleGenerator")
   @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
   protected Long id;

   private String realm;
   private String externalId;
   private String name;

   /**
    * Inverse side of the relation: the join column belongs to ClaimItem.claim, so changes made
    * only to this set are not written to the database.
    */
   @OneToMany(mappedBy = "claim")
   @org.hibernate.annotations.Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
   @BatchSize(size = 25)
   @QueryableRelationship(direction=QueryableRelationship.Direction.CHILDREN)
   private Set<ClaimItem> claimItems;

   public Claim()
   {
      // Starts empty so addToClaimItems works on a new, unsaved claim; setClaimItems can later
      // swap in a different set.
      this.claimItems = new HashSet<ClaimItem>();
   }

   public void setId(Long id)
   {
      this.id = id;
   }

   public Long getId()
   {
      return id;
   }

   public String getRealm()
   {
      return realm;
   }

   public void setRealm(String realm)
   {
      this.realm = realm;
   }

   public String getExternalId()
   {
      return externalId;
   }

   public void setExternalId(String externalId)
   {
      this.externalId = externalId;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Membership follows ClaimItem's id-based equals and hashCode. Two items that both have a null
    * id count as the same element, so the set keeps only the first.
    */
   public void addToClaimItems(ClaimItem claimItem)
   {
      this.claimItems.add(claimItem);
   }

   public void removeFromClaimItems(ClaimItem claimItem)
   {
      this.claimItems.remove(claimItem);
   }

   public Set<ClaimItem> getClaimItems()
   {
      return this.claimItems;
   }

   public void setClaimItems(Set<ClaimItem> claimItems)
   {
      this.claimItems = claimItems;
   }

   public int hashCode()
   {
      // The id's hash, or 0 when the claim is unsaved; equals also looks only at the id.
      int hash = 0;
      hash += (id != null ? id.hashCode() : 0);
      return hash;
   }

   public boolean equals(Object object)
   {
      // TODO: Warning - this method won't work in the case the id fields are not set
      if (!(object instanceof Claim))
      {
         return false;
      }
      Claim other = (Claim) object;
      // Equal when both ids are null or both are equal; instanceof lets any Claim subclass
      // instance match.
      if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
      {
         return false;
      }
      return true;
   }

   public String toString()
   {
      String className = getClass().getName();
      className = className.substring(className.lastIndexOf(".") + 1);
      // For example, id 7 and name Core give Claim 'Core'[id=7], and with no name the result is
      // Claim[id=7]. A null id prints as null through %d.
      return String.format("%s%s[id=%d]", className, ((getName() == null) ? "" : (" '" + getName() + "'")),
            getId());
   }

   public String getKeyType()
   {
      return KEY_TYPE;
   }

   public Key getKey()
   {
      return new Key(getKeyType(), getId());
   }

   /**
    * Sets all three fields without validation; nulls are stored as given.
    */
   public Claim with(String realm, String externalId, String name)
   {
      setRealm(realm);
      setExternalId(externalId);
      setName(name);
      return this;
   }

   /**
    * Slots 0 to 3 must match readExternal in order; claimItems is not written.
    */
   public void writeExternal(ObjectOutput o) throws IOException
   {
      ExternalizeHelper.writeLong(o, this.id);						// 0.
      ExternalizeHelper.writeString(o, this.realm);					// 1.
      ExternalizeHelper.writeString(o, this.externalId);			// 2.
      ExternalizeHelper.writeString(o, this.name);						// 3.
   }

   /**
    * A deserialized claim is built with the no-arg constructor, so claimItems stays empty; only
    * these four fields are restored.
    */
   public void readExternal(ObjectInput o) throws IOException
   {
      this.id = ExternalizeHelper.readLong(o); 						// 0.
      this.realm = ExternalizeHelper.readString(o);					// 1.
      this.externalId = ExternalizeHelper.readString(o);				// 2.
      this.name = ExternalizeHelper.readString(o); 					// 3.
   }
}
