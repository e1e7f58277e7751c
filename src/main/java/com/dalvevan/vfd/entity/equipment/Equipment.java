/*
 * An abstract, cached persistent base for equipment that sits in the container hierarchy, links to
 * an optional model and life-cycle state, and joins other equipment through matings held on an A
 * side and a Z side. The mating, path-info, equipment-path and cable-attachment sets are inverse
 * sides named by mappedBy, so the add and remove helpers change only this in-memory set, not the
 * owning link. Connector lookups, strand selection and visitor traversal read both mating sides.
 * Externalization appends the out-of-service flag and life-cycle state after the superclass data,
 * and readExternal reads them back in the same order.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedEquipment;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.document.entity.Document;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.VfdContainer;
import com.dalvevan.vfd.entity.facility.VfdItem;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.VfdModel;
import com.dalvevan.vfd.entity.placement.VfdItemPlacement;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size=25)
@NamedQueries({
    // Each :name parameter is used as a LIKE pattern against either display name, so callers
    // supply any wildcards themselves; findModelUsage and findHavingDifferentVersion split
    // equipment by whether its model version equals or differs from :version for one library
    // reference.
    @NamedQuery(name = "Equipment.findByName", query = "SELECT c FROM Equipment c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name = "Equipment.findByNameIgnoreCase", query = "SELECT c FROM Equipment c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name = "Equipment.findModelUsage", query = "SELECT e FROM Equipment e, VfdModel m where m.libraryReference = :libReference and m.version = :version and e.model = m"),
    @NamedQuery(name = "Equipment.findHavingDifferentVersion", query = "SELECT e FROM Equipment e, VfdModel m where m.libraryReference = :libReference and m.version <> :version and e.model = m"),
    @NamedQuery(name = "Equipment.findByModel", query = "SELECT e FROM Equipment e where e.model = :model"),
    @NamedQuery(name = "Equipment.getAll", query = "SELECT r FROM Equipment r")  
})
public abstract class Equipment extends VfdContainer 
		implements DetachedEquipment, LifeCycleObject {

    // Used for the warning on unknown mating types and for the fatal log when the life-cycle state
    // cannot be deserialized.
    private static final Logger log = Logger.getLogger(Equipment.class);

	private static final long serialVersionUID = 1L;
    
	// Optional and loaded eagerly with a separate select rather than a join; null is allowed, and
	// getModelType and getModelDocuments return empty values for it.
	@ManyToOne(optional=true, fetch=FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
    private VfdModel model;
	
	// May be null, meaning no state; every life-cycle display getter below then returns the empty
	// string.
	@ManyToOne(optional=true, fetch=FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private LifeCycleState lifeCycleState;
	
    // Matings in which this equipment is the A end; the Mating's aEquipment field owns the link.
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "aEquipment")
    @BatchSize(size=25)
    private Set<Mating> aMatings = new HashSet<Mating>();
    
    // Matings in which this equipment is the Z end; the Mating's zEquipment field owns the link.
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "zEquipment")
    @BatchSize(size=25)
    private Set<Mating> zMatings = new HashSet<Mating>();
    
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "equipment")
    @BatchSize(size=25)
    private Set<EquipmentPath> equipmentPaths = new HashSet<EquipmentPath>();
    
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "equipment")
    @BatchSize(size=25)
    private Set<CableAttachment> cableAttachments = new HashSet<CableAttachment>();
    
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "aEquipment")
    @BatchSize(size=25)
    private Set<PathInfo> aPathInfos = new HashSet<PathInfo>();
    
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @OneToMany(mappedBy = "zEquipment")
    @BatchSize(size=25)
    private Set<PathInfo> zPathInfos = new HashSet<PathInfo>();
    
	// Copied from a detached item by with(DetachedEquipment) and carried through externalization.
	private boolean outOfService;
    /**
     * Empty constructor for Hibernate
     */
    public Equipment() {
    }
    
    @DisplayProperty(name="ImageUrl", type = "imageUrl", readonly = true, advanced = true)
    public String getImageUrl() {
        // Always the empty string; the annotation only exposes it as a read-only advanced display
        // property.
        return "";
    }
    
    @DisplayProperty(name="ThumbnailUrl", type = "thumbnailUrl", readonly = true, advanced = true)
    public String getThumbnailUrl() {
        return "";
    }
    
    @DisplayRelation(value = "Model", order = 1)
    public VfdModel getModel() {
        return this.model;
    }

    // Assumes any non-null model implements CommonModelProperties, otherwise the cast throws
    // ClassCastException; a null model casts to null and yields "".
    public String getModelType() {
    	CommonModelProperties cmp = (CommonModelProperties)model;
    	return cmp == null ? "" : cmp.getType();
    }
        
    public void setModel(VfdModel model) {
        this.model = model;
    }
    
    public void addToAMatings(Mating mating) {
        this.aMatings.add(mating);
    }
    
    public void removeFromAMatings(Mating mating) {
        this.aMatings.remove(mating);
    }
    
    public Set<Mating> getAMatings() {
        return this.aMatings;
    }

    public void setAMatings(Set<Mating> aMatings) {
        this.aMatings = aMatings;
    }
    
    public void addToZMatings(Mating mating) {
        this.zMatings.add(mating);
    }
    
    public void removeFromZMatings(Mating mating) {
        this.zMatings.remove(mating);
    }
    
    public Set<Mating> getZMatings() {
        return this.zMatings;
    }

    public void setZMatings(Set<Mating> zMatings) {
        this.zMatings = zMatings;
    }

    public Set<Mating> getAllMatings() {		
		// Builds a fresh set, so callers may modify the result without touching either side, and a
		// mating present on both sides appears once.
		Set<Mating> allMatings = new HashSet<Mating>(this.aMatings);
		allMatings.addAll(this.zMatings);
    	return allMatings;
    }
    
    public void addToAPathInfos(PathInfo pathInfo) {
        this.aPathInfos.add(pathInfo);
    }
    
    public void removeFromAPathInfos(PathInfo pathInfo) {
        this.aPathInfos.remove(pathInfo);
    }
    
    public Set<PathInfo> getAPathInfos() {
        return this.aPathInfos;
    }

    public void setAPathInfos(Set<PathInfo> aPathInfos) {
        this.aPathInfos = aPathInfos;
    }
    
    public void addToZPathInfos(PathInfo pathInfo) {
        this.zPathInfos.add(pathInfo);
    }
    
    public void removeFromZPathInfos(PathInfo pathInfo) {
        this.zPathInfos.remove(pathInfo);
    }
    
    public Set<PathInfo> getZPathInfos() {
        return this.zPathInfos;
    }

    public void setZPathInfos(Set<PathInfo> zPathInfos) {
        this.zPathInfos = zPathInfos;
    }
        
    public Set<PathInfo> getAllPathInfos() {		
		Set<PathInfo> allPathInfos = new HashSet<PathInfo>(this.aPathInfos);
		allPathInfos.addAll(this.zPathInfos);
    	return allPathInfos;
    }
    
    public void addToEquipmentPaths(EquipmentPath equipmentPath) {
        this.equipmentPaths.add(equipmentPath);
    }
    
    public void removeFromEquipmentPaths(EquipmentPath equipmentPath) {
        this.equipmentPaths.remove(equipmentPath);
    }
    
    public Set<EquipmentPath> getEquipmentPaths() {
        return this.equipmentPaths;
    }

    public void setEquipmentPaths(Set<EquipmentPath> equipmentPaths) {
        this.equipmentPaths = equipmentPaths;
    }
    
    // Returns the first mating from the A side, then the Z side, whose A or Z connector equals the
    // argument; set iteration order is unspecified, so when several match, which one wins is not
    // fixed; null means none.
    public Mating getMatingOnConnector(Connector connector) {
		// Find the mating that involves connector		
		Iterator<Mating> iM = this.aMatings.iterator();
		while (iM.hasNext()) {
			Mating m = iM.next();
			if (m.getAConnector().equals(connector) || m.getZConnector().equals(connector))
				return m;
		}
		
		iM = this.zMatings.iterator();
		while (iM.hasNext()) {
			Mating m = iM.next();
			if (m.getAConnector().equals(connector) || m.getZConnector().equals(connector))
				return m;
		}	
		return null;
    }
	
	// get the strand number of any kind of mating on the correct end
	public int getMatingStrand(Mating mating) {
		// For a cable-to-cable mating the strand depends on which end this equipment is: as the A
		// equipment it gets the A cable strand, otherwise the Z cable strand, including when it is
		// neither end.
		if (mating instanceof CableCableMating) {
			if (mating.getAEquipment().equals(this)) {
				return ((CableCableMating) mating).getACableStrand();
			} else {
				return ((CableCableMating) mating).getZCableStrand();
			}
		} else if (mating instanceof DeviceCableMating) {
			// These mating kinds carry a single cable strand, so the end does not matter.
			return ((DeviceCableMating) mating).getCableStrand();
		} else if (mating instanceof CableJunctionArrayMating) {
			return ((CableJunctionArrayMating) mating).getCableStrand();
		} else if (mating instanceof DeviceJunctionArrayMating) {
			// A device-to-junction-array mating has no strand, and unknown types also fall back to
			// 0 after a warning.
			return 0;
		}	
		else {
			log.warn("getMatingStrand: unexpected mating type: " + mating.getClass().getName());
			return 0;
		}
	}

	
	public void addToCableAttachments(CableAttachment cableAttachment) {
	    this.cableAttachments.add(cableAttachment);
	}
	
	public void removeFromCableAttachments(CableAttachment cableAttachment) {
	    this.cableAttachments.remove(cableAttachment);
	}
	
	public Set<CableAttachment> getCableAttachments() {
	    return this.cableAttachments;
	}
	public void setCableAttachments(Set<CableAttachment> cableAttachments) {
	    this.cableAttachments = cableAttachments;
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {		
		// The superclass data goes first, then the flag, then the state; readExternal must read in
		// exactly this order or later fields are misread.
		super.writeExternal(o);
		ExternalizeHelper.writeBoolean(o, this.outOfService);
		ExternalizeHelper.writeObject(o, this.lifeCycleState);
	}

    @Override
    public void readExternal(ObjectInput o) throws IOException {		
		super.readExternal(o);
		this.outOfService = ExternalizeHelper.readBoolean(o);
		try {
			// On ClassNotFoundException the error is logged and swallowed, leaving lifeCycleState
			// at its previous value, which is null for a freshly constructed object.
			this.lifeCycleState = ExternalizeHelper.readObject(o, LifeCycleState.class);
		} catch (ClassNotFoundException e) {
			log.fatal(null, e);
		}
	}

	@Override
	protected void visitContent(IVfdContainerVisitor visitor) {
		// Visits the superclass content first, then each mating from both sides, in unspecified
		// order.
		super.visitContent(visitor);
		for (Mating mating : getAllMatings()) {
			mating.accept(visitor);			
		}
	}
	
	// Stricter than getMatingOnConnector: A-side matings match only on their A connector and
	// Z-side matings only on their Z connector, so a connector on the far end of a mating returns
	// false.
	public boolean isMatedWithConnector(Connector c) {
		for (Mating m : getAMatings()) {
			if (m.getAConnector().equals(c)) {
				return true;
			}
		}
		for (Mating m : getZMatings()) {
			if (m.getZConnector().equals(c)) {
				return true;
			}
		}
		return false;
	}
	
	public Equipment with(DetachedEquipment item) {
		// Copies the superclass data and the out-of-service flag only; model and life-cycle state
		// are left unchanged, and this is returned for chaining.
		super.with(item);
		setOutOfService(item.isOutOfService());
		return this;
	}
	
	// --Begin----------------------- ---- Functionality from supertype LifeCycleObject
	@Override
	public LifeCycleState getLifeCycleState() {
		return this.lifeCycleState;
	}

	// This is what we show with the tool tip when hovering over or selecting the
	// element:
	@DisplayProperty(category = "Life Cycle", name = "State", readonly = true, advanced = true)
	public String getLifeCycleToolTipString() {
		// Produces an HTML fragment: an image tag pointing at the state's icon followed by its
		// full name, or "" when no state is set.
		if (this.lifeCycleState == null) {
			return "";
		}
		return ("<img src='" + this.lifeCycleState.getIconUrl()
				+ "' style='border:0; vertical-align:bottom;'/>"
				+ this.lifeCycleState.getFullName());
	}

	@Override
	public void setLifeCycleState(LifeCycleState newState) {
		this.lifeCycleState = newState;
	}

	@DisplayProperty(category = "Life Cycle", name = "Primary State Name", readonly = true, advanced = true)
	public String getLifeCyclePrimaryStateName() {
		LifeCycleState currentState = getLifeCycleState();
		return currentState == null ? "" : currentState.getPrimaryStateName();
	}

	@DisplayProperty(category = "Life Cycle", name = "State Name", readonly = true, advanced = true)
	public String getLifeCycleName() {
		LifeCycleState currentState = getLifeCycleState();
		return currentState == null ? "" : currentState.getName();
	}

	@DisplayProperty(category = "Life Cycle", name = "Full State Name", readonly = true, advanced = true)
	public String getLifeCycleFullName() {
		LifeCycleState currentState = getLifeCycleState();
		return currentState == null ? "" : currentState.getFullName();
	}

	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainers() {
		// Collects the container of each placement that holds this equipment, keeping only
		// containers that are LifeCycleObjects.
		Set<LifeCycleObject> containers = new HashSet<LifeCycleObject>();
		for (VfdItemPlacement placement : this.getContainers()) {
			VfdContainer vfdContainer = placement.getContainer();
			if (vfdContainer instanceof LifeCycleObject) {
				containers.add((LifeCycleObject)vfdContainer);
			}
		}
		// No filtering here.
		return containers;
	}

	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainees() {
		// Starts with placed content items that are LifeCycleObjects, then adds the cable of each
		// attachment; a Cable must itself be a LifeCycleObject to be added here.
		Set<LifeCycleObject> contents = new HashSet<LifeCycleObject>();
		for (VfdItemPlacement placement : this.getContent()) {
			VfdItem vfdItem = placement.getItem();
			if (vfdItem instanceof LifeCycleObject) {				
				contents.add((LifeCycleObject)vfdItem);
			}
		}
		// Items attached to equipment are dependent, and therefore in the containee containment hierarchy
		for (CableAttachment cableAttachment : this.getCableAttachments()) {
			Cable attachedCable = cableAttachment.getCable();
			// Attachments without a cable are skipped.
			if (attachedCable != null) {
				contents.add(attachedCable);
			}
		}
		// No filtering here.
		return contents;
	}
	// --End------------------------- ---- Functionality from supertype LifeCycleObject


	@Override
	@DisplayProperty(category = "Life Cycle", name="Out of Service", readonly=true, advanced=true)
	public boolean isOutOfService() {
		return outOfService;
	}

	@Override
	public void setOutOfService(boolean outOfService) {
		this.outOfService = outOfService;
	}
	
	@DisplayRelation(value = "Model Documents", order = 7)
    public Set<Document> getModelDocuments() {
    	// Always returns a new set, empty when there is no model, so changes never reach the
    	// model's own document collection.
    	return model == null ? new HashSet<Document>() : new HashSet<Document>(model.getDocuments());
                   }
}
