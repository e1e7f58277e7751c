/*
 * Persists one claim entry that joins a Claim to a CloudElement, with an optional bandwidth, a
 * role string and a shared or exclusive ClaimType that defaults to SHARED. The four-argument with
 * method links an item to its targets. It checks that both targets exist and that the cloud
 * element's current claims allow the requested type. It then sets each owning reference and adds
 * this item to the matching collection on Claim and CloudElement. Bandwidth is set separately
 * through the one-argument with. Externalization carries only id, bandwidth, role and claim type,
 * not the claim or cloud element references.
 */
package com.dalvevan.vnd.entity.cloud;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.dto.cloud.DetachedClaimItem;
import com.dalvevan.api.vnd.reference.claim.ClaimType;
import com.dalvevan.api.vnd.relationship.QueryableRelationship;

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

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(@NamedQuery(name = "ClaimItem.getAll", query = "SELECT r FROM ClaimItem r"))
public class ClaimItem implements Externalizable, Keyed, DetachedClaimItem
{
   public static final String KEY_TYPE = "claim_item";
   private static final Logger log = Logger.getLogger(ClaimItem.class);
   private static final long serialVersionUID = 1L;

   @Id
   @GeneratedValue(generator = "HS_SequenceStyleGenerator")
   @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
   protected Long id;

   private Long bandwidth;
   private String role;
   /**
    * Defaults to SHARED, so an item created without a type, or linked with a null type, stays
    * shared.
    */
   private ClaimType claimType = ClaimType.SHARED;

   /**
    * Owning side of the link to CloudElement; loaded eagerly by its own select.
    */
   @Cascade
   @ManyToOne(optional = true, fetch = FetchType.EAGER)
   @Fetch(FetchMode.SELECT)
   @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
   private CloudElement cloudElement;

   /**
    * Owning side for Claim.claimItems, which is mapped by this field, so this reference decides
    * the stored join.
    */
   @Cascade
   @ManyToOne(optional = true, fetch = FetchType.EAGER)
   @Fetch(FetchMode.SELECT)
   @QueryableRelationship(direction=QueryableRelationship.Direction.PARENT)
   private Claim claim;

   public void setId(Long id)
   {
      this.id = id;
   }

   public Long getId()
   {
      return id;
   }

   @DisplayProperty(name = "Bandwidth", type = "bandwidth")
   public Long getBandwidth()
   {
      return bandwidth;
   }

   public void setBandwidth(Long bandwidth)
   {
      this.bandwidth = bandwidth;
   }

   public String getRole()
   {
      return role;
   }

   public void setRole(String role)
   {
      this.role = role;
   }

   @DisplayProperty(name="Claim Type", values={"Shared", "Exclusive"})
   public ClaimType getClaimType()
   {
      return claimType;
   }

   public void setClaimType(ClaimType claimType)
   {
      this.claimType = claimType;
   }

   public CloudElement getCloudElement()
   {
      return cloudElement;
   }

   public void setCloudElement(CloudElement cloudElement)
   {
      this.cloudElement = cloudElement;
   }

   public Claim getClaim()
   {
      return claim;
   }

   public void setClaim(Claim claim)
   {
      this.claim = claim;
   }

   public int hashCode()
   {
      int hash = 0;
      // 0 for an unsaved item, matching equals, which compares ids only.
      hash += (id != null ? id.hashCode() : 0);
      return hash;
   }

   public boolean equals(Object object)
   {
      // TODO: Warning - this method won't work in the case the id fields are not set
      if (!(object instanceof ClaimItem))
      {
         return false;
      }
      ClaimItem other = (ClaimItem) object;
      // Same id-only rule as Claim: two items with null ids are equal, and any ClaimItem subclass
      // can match.
      if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
      {
         return false;
      }
      return true;
   }

   @Override
   public String toString()
   {
      String className = getClass().getName();
      className = className.substring(className.lastIndexOf(".") + 1);
      // Shows the role in place of a name, e.g. ClaimItem 'primary'[id=12], or ClaimItem[id=12]
      // when role is null.
      return String.format("%s%s[id=%d]", className,
            ((getRole() == null) ? "" : (" '" + getRole() + "'")), getId());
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
    * Checks run before any state changes, in this order: null claim, null cloud element, an
    * element already held exclusively, and an exclusive request on an element that has any claim.
    * For example, a SHARED request on an element holding only shared claims passes. An EXCLUSIVE
    * request on that same element fails at the fourth check.
    */
   public ClaimItem with(Claim claim, CloudElement cloudElement, String role, ClaimType claimType)
   {
      if(claim == null) {
         throw new IllegalArgumentException("ClaimItems must be for a claim.");
      }
      if(cloudElement == null) {
         throw new IllegalArgumentException("ClaimItems must be for a cloudElement.");
      }
      if(cloudElement.isExclusivelyClaimed()) {
         throw new IllegalArgumentException("Cloud element is already exclusively claimed.");
      }
      if(claimType == ClaimType.EXCLUSIVE && cloudElement.isClaimed()) {
         throw new IllegalArgumentException("Can't add exclusive claim since cloud element is already claimed.");
      }
      // Each owning reference is set before the matching inverse add, so the item already points
      // at its claim and element when it enters their sets.
      setClaim(claim);
      claim.addToClaimItems(this);
      setCloudElement(cloudElement);
      cloudElement.addToClaimItems(this);

      // Role is set even when null, replacing any earlier value.
      setRole(role);

      // A null claimType keeps the current value, SHARED unless changed, instead of clearing it.
      // The exclusivity check above also treats null as non-exclusive.
      if(claimType != null) {
         setClaimType(claimType);
      }

      return this;
   }

   public ClaimItem with(Long bandwidth) {
      setBandwidth(bandwidth);
      return this;
   }

   /**
    * Slots 0 to 3 must match readExternal in order; claimType is written as an object, while the
    * other fields use typed helpers.
    */
   public void writeExternal(ObjectOutput o) throws IOException
   {
      ExternalizeHelper.writeLong(o, this.id);					// 0.
      ExternalizeHelper.writeLong(o, this.bandwidth);					// 1.
      ExternalizeHelper.writeString(o, this.role);					// 2.
      ExternalizeHelper.writeObject(o, this.claimType);				// 3.
   }

   public void readExternal(ObjectInput o) throws IOException
   {
      this.id = ExternalizeHelper.readLong(o); 					// 0.
      this.bandwidth = ExternalizeHelper.readLong(o);					// 1.
      this.role = ExternalizeHelper.readString(o); 					// 2.
      // If the ClaimType class can't be resolved, the exception is caught, and claimType keeps the
      // SHARED value from its field initializer.
      try {
         this.claimType = ExternalizeHelper.readObject(o, ClaimType.class);				// 3.
      }
      catch(ClassNotFoundException cce) {

      }
   }
}
