/*
 * Persisted life cycle state that pairs a primary state name, checked against PRIMARY_STATE_NAMES,
 * with a free sub-state name and a transient inherited flag. Instances are filled through the
 * fluent with methods and cross process boundaries via Externalizable in a fixed field order.
 * Equality and hashing rest only on the database id. Sorting follows the position of the primary
 * name in PRIMARY_STATE_NAMES_LIST and then the sub-state name. A static priority map backs
 * isContainerStateCompatibleWithChildState, which checks that a container's state is at least as
 * important as its child's.
 */
package com.dalvevan.vnd.entity.lifecycle;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.lifecycle.DetachedLifeCycleState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@BatchSize(size = 25)
@NamedQueries(
   {
   // Lookups by primary name alone or together with the sub-state name, each in an exact form and
   // a case-insensitive form that lowers both sides, plus a query that lists every state.
   @NamedQuery(name = "LifeCycleState.findByPrimaryStateName", query = "SELECT c FROM LifeCycleState c WHERE (c.primaryStateName = :primaryStateName)"),
   @NamedQuery(name = "LifeCycleState.findByPrimaryStateNameIgnoreCase", query = "SELECT c FROM LifeCycleState c WHERE (lower(c.primaryStateName) = lower(:primaryStateName))"),
   @NamedQuery(name = "LifeCycleState.findByNames", query = "SELECT c FROM LifeCycleState c WHERE (c.primaryStateName = :primaryStateName) and (c.name = :name)"),
   @NamedQuery(name = "LifeCycleState.findByNamesIgnoreCase", query = "SELECT c FROM LifeCycleState c WHERE (lower(c.primaryStateName) = lower(:primaryStateName))  and (lower(c.name) = lower(:name))"),
   @NamedQuery(name = "LifeCycleState.getAll", query = "SELECT e FROM LifeCycleState e"),
   })
public class LifeCycleState implements Externalizable, DetachedLifeCycleState
{

   // Used only to warn when the compatibility check meets a primary name with no priority.
   private static final Logger   log = Logger.getLogger(LifeCycleState.class);

   private static final long     serialVersionUID    = 1L;

   /*
    * Container life cycle state has higher (more important) priority
    * if the priority is lesser or the same
    * 
    * Order examples:
    * 
    * Facility                -> Production (higher priority)
    * |-> Region              -> Production (higher priority, equal)
    *     |-> Site            -> Planned    (lesser)
    *         |-> Rack        -> Production (higher priority, equal)
    *             |-> Device  -> Sketch     (lesser)
    *             
    * Facility                -> Planned    (lesser)
    * |-> Region              -> Decommissioned (even lesser priority)
    *     |-> Site            -> Planned (lesser)
    *         |-> Rack        -> Production (higher priority)
    *             |-> Device  -> Sketch (lesser)
    * 
    * Spare is equivalent to planned (for simplicity reasons)   
    */
   private static final Map<String, Integer> statePriority = makeStatePriorityMap();

   // Assigned by Hibernate's SequenceStyleGenerator on persist, so it stays null until then; it is
   // the only field equals and hashCode look at.
   @Id
   @GeneratedValue(generator = "HS_SequenceStyleGenerator")
   @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
   private Long                  id;

   // Holds a member of PRIMARY_STATE_NAMES when set through with; setPrimaryStateName stores any
   // value unchecked.
   private String                primaryStateName;

   private String                name;

   // Not stored in the database, yet writeExternal and readExternal carry it, so it survives
   // serialization but not a database round trip.
   @Transient
   private boolean               inherited;

   // The primary name is validated before any field changes, so a rejected call leaves the object
   // untouched; a null primary name fails with a NullPointerException inside isPrimaryName.
   public LifeCycleState with(final String primaryName, final String name, final boolean inherited)
   {
      if (!LifeCycleState.isPrimaryName(primaryName))
      {
         throw new IllegalArgumentException("Life cycle state primary name not in allowed set.");
      }
      setPrimaryStateName(primaryName);
      setName(name);
      setInherited(inherited);
      return this;
   }

   // Linear, case-sensitive scan: "production" does not match "Production".
   public static boolean isPrimaryName(final String primaryName)
   {
      for (final String allowed : PRIMARY_STATE_NAMES)
      {
         if (primaryName.equals(allowed))
         {
            return true;
         }
      }
      return false;
   }

   public boolean isInherited()
   {
      return inherited;
   }

   public void setInherited(final boolean inherited)
   {
      this.inherited = inherited;
   }

   // Copies both names from the detached state and always clears the inherited flag, with the same
   // primary-name check.
   public LifeCycleState with(final DetachedLifeCycleState item)
   {
      return with(item.getPrimaryStateName(), item.getName(), false);
   }

   // Field order here must match readExternal exactly: id, primary name, sub-state name, inherited
   // flag.
   @Override
   public void writeExternal(final ObjectOutput out) throws IOException
   {
      ExternalizeHelper.writeLong(out, id);
      ExternalizeHelper.writeString(out, primaryStateName);
      ExternalizeHelper.writeString(out, name);
      ExternalizeHelper.writeBoolean(out, inherited);
   }

   @Override
   public void readExternal(final ObjectInput in) throws IOException
   {
      id = ExternalizeHelper.readLong(in);
      primaryStateName = ExternalizeHelper.readString(in);
      name = ExternalizeHelper.readString(in);
      inherited = ExternalizeHelper.readBoolean(in);
   }

   public Long getId()
   {
      return id;
   }

   public void setId(final Long id)
   {
      this.id = id;
   }

   @Override
   @DisplayProperty(category = "Life Cycle", name = "Primary State Name", readonly = true, advanced = true)
   public String getPrimaryStateName()
   {
      return primaryStateName;
   }

   @Override
   @DisplayProperty(category = "Life Cycle", name = "State Name", readonly = true, advanced = true)
   public String getName()
   {
      return name;
   }

   // For example, primary "Planned" with sub-state "Phase 1" gives "Planned/Phase 1"; a null part
   // prints as "null".
   @DisplayProperty(category = "Life Cycle", name = "Full State Name", readonly = true, advanced = true)
   public String getFullName()
   {
      return String.format("%s/%s", primaryStateName, name);
   }

   public void setPrimaryStateName(final String primaryStateName)
   {
      this.primaryStateName = primaryStateName;
   }

   public void setName(final String name)
   {
      this.name = name;
   }

   // Exact, case-sensitive match on the six primary names; any other value gets the help icon, and
   // a null argument throws a NullPointerException.
   public static String getIconUrlForState(final String primaryName)
   {
      if (primaryName.equals("Spare"))
         return "/nrm/images/new/png-16/Objects.png";
      if (primaryName.equals("Sketch"))
         return "/nrm/images/new/png-16/Clipboard Edit.png";
      if (primaryName.equals("Planned"))
         return "/nrm/images/new/png-16/Calendar 1.png";
      if (primaryName.equals("Production"))
         return "/nrm/images/new/png-16/Symbol Check.png";
      if (primaryName.equals("Planned Removal"))
         return "/nrm/images/new/png-16/Symbol Check Stop.png";
      if (primaryName.equals("Decommissioned"))
         return "/nrm/images/new/png-16/Symbol Stop.png";
      return "/nrm/images/new/png-16/Symbol Help.png";
   }

   public String getIconUrl()
   {
      return getIconUrlForState(primaryStateName);
   }

   // Uses only the id, matching equals, so states with the same id hash alike whatever their
   // names.
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
   }

   @Override
   public boolean equals(final Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Requires the exact same runtime class, so an instance of a subclass never equals a
      // LifeCycleState.
      if (getClass() != obj.getClass())
         return false;
      final LifeCycleState other = (LifeCycleState) obj;
      // Two states that both have a null id count as equal, whatever their names.
      if (id == null)
      {
         if (other.id != null)
            return false;
      }
      else if (!id.equals(other.id))
         return false;
      return true;
   }

   @Override
   public String toString()
   {
      return "LifeCycleState [id=" + id + ", primaryStateName=" + primaryStateName + ", name=" + name
            + (inherited ? "(inherited)" : "") + "]";
   }

   @Override
   public int compareTo(final DetachedLifeCycleState o)
   {
      // Different primary names are ordered by their positions in PRIMARY_STATE_NAMES_LIST; for
      // example, positions 1 and 3 give -2. A name missing from the list has index -1 and sorts
      // before every listed name.
      if (!getPrimaryStateName().equals(o.getPrimaryStateName()))
      {
         return PRIMARY_STATE_NAMES_LIST.indexOf(getPrimaryStateName())
               - PRIMARY_STATE_NAMES_LIST.indexOf(o.getPrimaryStateName());
      }
      // With the same primary name, sub-state names decide, ignoring case.
      return getName().compareToIgnoreCase(o.getName());
   }

   // A lower number means more important. Spare shares 1 with Planned, and Planned Removal shares
   // 3 with Decommissioned.
   private static Map<String, Integer> makeStatePriorityMap()
   {
      final Map<String, Integer> map = new HashMap<>(PRIMARY_STATE_NAMES_LIST.size());
      map.put("Production", 0);
      map.put("Spare", 1);
      map.put("Planned", 1);
      map.put("Sketch", 2);
      map.put("Planned Removal", 3);
      map.put("Decommissioned", 3);
      return map;
   }

   /**
    * Returns "true" if container state is more important (higher or equal priority) than child state,
    * or if either state is not a known primary state
    * 
    */
   public static boolean isContainerStateCompatibleWithChildState(final DetachedLifeCycleState containerState,
         final DetachedLifeCycleState childState)
   {
      final Integer containerPriority = statePriority.get(containerState.getPrimaryStateName());
      final Integer childPriority = statePriority.get(childState.getPrimaryStateName());

      // Example: a Production container (0) with a Sketch child (2) passes because 0 <= 2; a
      // Sketch container with a Production child fails because 2 > 0.
      if ((containerPriority != null) && (childPriority != null))
      {
         return containerPriority <= childPriority;
      }
      // A missing priority is logged and then allowed, so unknown names never block a move.
      log.warn("isContainerStateCompatibleWithChildState: unexpected states: " + containerState + " or " + childState);
      return true;
   }

}
