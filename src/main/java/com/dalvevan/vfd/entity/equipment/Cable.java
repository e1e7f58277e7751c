/*
 * Stores a persisted cable with its length and its links, routed paths and attachments, and
 * answers what is plugged into it by walking the matings it inherits from Equipment. Matings come
 * as device-cable, cable-junction-array or cable-cable. Most methods read this cable's end and
 * strand from each one; for cable-cable matings they take the A or Z side, depending on whether
 * this cable is the A equipment. Strand logic runs only when the model is a FiberBundleCableModel;
 * otherwise strand queries return null or -1, and the opposite-mating search takes any other
 * mating. Length is serialized after the superclass fields.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedCable;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.DisplayRelation;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.model.CableModel;
import com.dalvevan.vfd.entity.model.Connector;
import com.dalvevan.vfd.entity.model.FiberBundleCableModel;
import com.dalvevan.vfd.entity.model.PortConnector;
import com.dalvevan.vfd.entity.model.PortConnectorAsg;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleObject;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;
import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.LinkCableTie;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@org.hibernate.annotations.BatchSize(size = 25)
@NamedQueries({
           // The name parameter is matched with LIKE against either the auto or the user display
           // name, so callers supply any wildcards; the IgnoreCase variant lowers both sides
           // before comparing.
           @NamedQuery(name="Cable.findByName",  
                   query="SELECT c FROM Cable c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
           @NamedQuery(name="Cable.findByNameIgnoreCase",  
                   query="SELECT c FROM Cable c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
           @NamedQuery(name="Cable.getAll",
                query="SELECT e FROM Cable e")
})

public class Cable extends Equipment implements DetachedCable {
    
    // Orders paths by ascending sequence: for sequences 3 and 1 it returns 2, so the path with
    // sequence 1 sorts first.
    class PathSequenceComparitor implements Comparator<Path> {
        @Override
        public int compare(Path o1, Path o2) {
            return o1.getSequence() - o2.getSequence();
        }
    }
    
	private static final long serialVersionUID = 1L;

	// Inverse side of the relation, keyed by the cable field on LinkCableTie; under JPA mappedBy
	// rules, changing only this set does not change what is persisted.
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
	@org.hibernate.annotations.BatchSize(size = 25)
	@OneToMany(mappedBy="cable")
	private Set<LinkCableTie> linkCableTies = new HashSet<LinkCableTie>();

	// Inverse side keyed by Path.cable; getOrderedCablePaths sorts a copy of it, and
	// getDependentLifeCycleContainers scans it for raceways.
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
	@org.hibernate.annotations.BatchSize(size = 25)
	@OneToMany(mappedBy="cable")
	private Set<Path> paths = new HashSet<Path>();

	public Set<Path> getPaths() {
		return paths;
	}

	public void setPaths(Set<Path> paths) {
		this.paths = paths;
	}

	public void addToPaths(Path path) {
		paths.add(path);
	}

	public void removeFromPaths(Path path) {
		paths.remove(path);
	}

	// Written by writeExternal right after the superclass fields.
	private double length;

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}	

	/**
	 * Add a LinkCableTie
	 * 
	 * @param linkCableTie
	 */
	public void addToLinkCableTies(LinkCableTie linkCableTie) {
		linkCableTies.add(linkCableTie);
	}

	/**
	 * Remove a LinkCableTie
	 *
	 * @param linkCableTie
	 */
	public void removeFromLinkCableTies(LinkCableTie linkCableTie) {
		linkCableTies.remove(linkCableTie);
	}

	/**
	 * @return LinkCableTies
	 */
	public Set<LinkCableTie> getLinkCableTies() {
		return linkCableTies;
	}

	/**
	 * Setter for property LinkCableTies
	 * 
	 * @param linkCableTies
	 *            - value to set
	 */
	public void setLinkCableTies(Set<LinkCableTie> linkCableTies) {
		this.linkCableTies = linkCableTies;
	}
	
	// Always returns an empty string; the returned value carries no data, and the annotation
	// declares a read-only, advanced display property of type LinkList.
	@DisplayProperty(type = "LinkList", readonly = true, advanced=true)
    public String getLinkList() {
        return "";
    }

    // Builds a new list on each call with one Link per tie, in set iteration order; two ties to
    // the same link yield that link twice.
    @DisplayRelation(value = "Links", order = 2)
    public List<Link> getTiedLinks() {
     	List<Link> links = new ArrayList<Link>(linkCableTies.size());
    	for (LinkCableTie tie : linkCableTies) {
    		links.add(tie.getLink());
    	}
    	return links;
    }
    
    
	// Inverse side keyed by CableAttachment.cable; getEndpointEquipment reads it last, so an
	// attachment replaces a mating recorded for the same end.
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
	@org.hibernate.annotations.BatchSize(size = 25)
	@OneToMany(mappedBy="cable")
	private Set<CableAttachment> attachments = new HashSet<CableAttachment>();
	
	public void addToAttachments(CableAttachment cableAttachment) {
		attachments.add(cableAttachment);
	}
	
	public void removeFromAttachments(CableAttachment attchment) {
		attachments.remove(attchment);
	}
	
	public Set<CableAttachment> getAttachments() {
		return attachments;
	}
	
	public void setAttachments(Set<CableAttachment> attachments) {
		this.attachments = attachments;
	}
	
	// A model is required; the name goes into the auto display name, not the user one, and this is
	// returned for chaining.
	public Cable with(CableModel model, String name) {
		if (model == null) {
			throw new IllegalArgumentException("Cable must have a model.");
		}
		setModel(model);
		setAutoDisplayName(name);
		return this;
	}
	
	public Cable with(DetachedCable item) {
		super.with(item);
		return this;
	}

	@Override
	public void accept(IVfdContainerVisitor visitor) {
		visitor.preVisit(this);
		visitor.postVisit(this);
	}
	
	@Override	
	public void writeExternal(ObjectOutput o) throws IOException {
		super.writeExternal(o);
		ExternalizeHelper.writeDouble(o, length);
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException {
		super.readExternal(o);
		length = ExternalizeHelper.readDouble(o);
	}	
	
	@Override
	public String getTreeIconUrl()  {
		return "/CorePlugin/images/smallicons/cable.png";
	}	
	
	public String getLibraryReferenceType() {
    	return "cable";
    }

	@Override
	public boolean showInViewsTree() {
		return false;
	}
	
	@Override
	public boolean canDrillInto() {
		return false;
	}
	
	public List<Path> getOrderedCablePaths() {
		// Sorts a copy, so the paths set is untouched and changing the returned list does not
		// affect the entity.
		List<Path> ordered = new ArrayList<Path>(this.paths);
		Collections.sort(ordered, new PathSequenceComparitor());
		return ordered;
	}
	
	/**
	 * Return the list of Equipment connected to this Cable.
	 */
	public Set<Equipment> getConnectedEquipment() {
		// Adds both sides of every mating, then removes this cable so only far-side equipment
		// remains; a cable mated to another cable reports that cable, and repeats collapse in the
		// set.
		Set<Equipment> equipment = new HashSet<Equipment>();
		for (Mating m : getAllMatings()) {
			equipment.add(m.getAEquipment());
			equipment.add(m.getZEquipment());
		}
		equipment.remove(this);
		return equipment;
	}
	
	/**
	 * Return the Equipment attached to each end of the cable.
	 */
	public Map<Integer, Equipment> getEndpointEquipment() {
		// Keys are cable end numbers. For A matings this cable is the A side, so the Z equipment
		// is the far one; Z matings mirror this. If two entries share an end, the later write
		// wins.
		Map<Integer, Equipment> ends = new HashMap<Integer, Equipment>();
		for (Mating m : getAMatings()) {
			if (m instanceof DeviceCableMating) {
				ends.put(((DeviceCableMating) m).getCableEnd(), m.getZEquipment());
			} else if (m instanceof CableJunctionArrayMating) {
				ends.put(((CableJunctionArrayMating) m).getCableEnd(), m.getZEquipment());
			} else if (m instanceof CableCableMating) {
				// A cable-cable mating found in the A matings has this cable as A, so its A cable
				// end is the key.
				ends.put(((CableCableMating) m).getACableEnd(), m.getZEquipment());
			}
		}
		
		for (Mating m : getZMatings()) {
			if (m instanceof DeviceCableMating) {
				ends.put(((DeviceCableMating) m).getCableEnd(), m.getAEquipment());
			} else if (m instanceof CableJunctionArrayMating) {
				ends.put(((CableJunctionArrayMating) m).getCableEnd(), m.getAEquipment());
			} else if (m instanceof CableCableMating) {
				ends.put(((CableCableMating) m).getZCableEnd(), m.getAEquipment());
			}
		}
		
		for (CableAttachment ca : getAttachments()) {
			ends.put(ca.getCableEnd(), ca.getEquipment());
		}
		
		return ends;
	}
	
	@DisplayProperty(name = "Path", type = "pathDescription", readonly = true)
    public String getPathDescription() {
        return "";
    }
    
	/**
	 * Get the opposite mating, if exists from the cable end aEnd on the given
	 * cable.
	 * 
	 * @param aEnd
	 * @param followAllCables
	 */
	public Mating getOppositeMating(Mating aEnd, boolean followAllCables) {
		// Reads aEnd's end and strand from this cable's side; for cable-cable matings, the side is
		// chosen by whether this cable is the A equipment.
		int end;
		int strand;
		if (aEnd instanceof DeviceCableMating) {
			end = ((DeviceCableMating) aEnd).getCableEnd();
			strand = ((DeviceCableMating) aEnd).getCableStrand();
		} else if (aEnd instanceof CableJunctionArrayMating) {
			end = ((CableJunctionArrayMating) aEnd).getCableEnd();
			strand = ((CableJunctionArrayMating) aEnd).getCableStrand();
		} else if (aEnd instanceof CableCableMating) {
			if (aEnd.getAEquipment().equals(this)) {
				end = ((CableCableMating) aEnd).getACableEnd();
				strand = ((CableCableMating) aEnd).getACableStrand();
			} else {
				end = ((CableCableMating) aEnd).getZCableEnd();
				strand = ((CableCableMating) aEnd).getZCableStrand();
			}
		} else {
			throw new RuntimeException("Unrecognized mating object for getOppositeMating");
		}

		// Without a bundle model, strands are unknown: this returns the first mating other than
		// aEnd in getAllMatings order, ignoring end and strand, or null if aEnd is the only
		// mating.
		if (!(getModel() instanceof FiberBundleCableModel)) {
			for (Mating m: getAllMatings()) {
				if(!aEnd.equals(m)) return m;
			}
			return null;
		}
		
		// For a bundle, the opposite mating is on the same strand at a different end; for example,
		// aEnd at end 0, strand 5 matches a mating at end 1, strand 5.
		for (Mating m : getAllMatings()) {
			if (!aEnd.equals(m)) {
				if (m instanceof DeviceCableMating) {
					if (strand == ((DeviceCableMating) m).getCableStrand()) {
						if (end != ((DeviceCableMating) m).getCableEnd()) {
							return m;
						}
					}
				} else if (m instanceof CableJunctionArrayMating) {
					if (strand == ((CableJunctionArrayMating) m).getCableStrand()) {
						if (end != ((CableJunctionArrayMating) m).getCableEnd()) {
							return m;
						}
					}
				} else if (m instanceof CableCableMating) {
					if (m.getAEquipment().equals(this)) {
						if (strand == ((CableCableMating) m).getACableStrand()) {
							if (end != ((CableCableMating) m).getACableEnd()) {
								// When following all cables, the search continues into the mated
								// cable, so the result is the mating at the far end of the chain,
								// not the cable-cable joint.
								if(followAllCables) {
									Cable c = (Cable)m.getZEquipment();
									return c.getOppositeMating(m, followAllCables);
								}
								else
									return m;
							}
						}
					} else {
						if (strand == ((CableCableMating) m).getZCableStrand()) {
							if (end != ((CableCableMating) m).getZCableEnd()){ 
								if(followAllCables) {
									// Mirror case: this cable is the Z side, so the next cable is
									// the A equipment.
									Cable c = (Cable)m.getAEquipment();
									return c.getOppositeMating(m, followAllCables);
								}
									return m;
							}
						}
					}
				}
			}
		}

		// Reached when no other mating shares the strand at a different end.
		return null;
	}
	
	/**
	 * If cable is not a bundle, will return -1 since does not know the number
	 * of strands.
	 * 
	 * @return The first unused cable strand.
	 * @see #getUnusedCableStrands
	 */
	public int getUnusedCableStrand() {
		// Returns -1 both for a non-bundle cable (null list) and when every strand is used;
		// otherwise the lowest free strand, because the list is built in ascending order.
		List<Integer> list = getUnusedCableStrands();
		if (list == null || list.isEmpty()) {
			return -1;
		}
		return list.get(0);
	}

	/**
	 * If cable is not a bundle, will return null since does not know the number
	 * of strands.
	 * 
	 * @return The list of unused cable strands.
	 */
	public List<Integer> getUnusedCableStrands() {
		if (!(getModel() instanceof FiberBundleCableModel)) {
			return null;
		}

		// Gathers strand numbers used on this cable's side of each mating; for cable-cable
		// matings, the side comes from whether this cable is A or Z.
		Set<Integer> cableStrands = new HashSet<Integer>();
		for (Mating m : getAllMatings()) {
			if (m instanceof CableJunctionArrayMating) {
				cableStrands.add(((CableJunctionArrayMating) m).getCableStrand());
			} else if (m instanceof DeviceCableMating) {
				cableStrands.add(((DeviceCableMating) m).getCableStrand());
			} else if (m instanceof CableCableMating) {
				CableCableMating ccm = (CableCableMating) m;
				if (ccm.getAEquipment().equals(this)) {
					cableStrands.add(ccm.getACableStrand());
				} else if (ccm.getZEquipment().equals(this)) {
					cableStrands.add(ccm.getZCableStrand());
				}
			}
		}

		FiberBundleCableModel cableModel = (FiberBundleCableModel) getModel();
		List<Integer> unused = new ArrayList<Integer>();
		// Strands are numbered 0 to count-1; with 4 strands and strands 0 and 2 used, the result
		// is [1, 3].
		for (int i = 0; i < cableModel.getNumberStrands(); i++) {
			if (!cableStrands.contains(i)) {
				unused.add(i);
			}
		}

		return unused;
	}

	/**
	 * Return the first unused cable end.
	 */
	public int getUnusedCableEnd() {		
		// Gathers end numbers used on this cable's side of every mating; attachments are not
		// counted.
		Set<Integer> cableEnds = new HashSet<Integer>();

		for (Mating m : getAllMatings()) {
			if (m instanceof CableJunctionArrayMating) {
				cableEnds.add(((CableJunctionArrayMating) m).getCableEnd());
			} else if (m instanceof DeviceCableMating) {
				cableEnds.add(((DeviceCableMating) m).getCableEnd());
			} else if (m instanceof CableCableMating) {
				CableCableMating ccm = (CableCableMating) m;
				if (ccm.getAEquipment().equals(this)) {
					cableEnds.add(ccm.getACableEnd());
				} else if (ccm.getZEquipment().equals(this)) {
					cableEnds.add(ccm.getZCableEnd());
				}
			}
		}

		// Returns the smallest non-negative end not in use; ends {0, 1, 3} give 2. No upper bound
		// is checked against the model.
		int i = 0;
		while (cableEnds.contains(i)) {
			i++;
		}
		return i;
	}

	@Override
	public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) {
		// A promotion means the current state, as container, is incompatible with the proposed
		// state as child; isLifeCycleStateDemotion swaps the two arguments.
		return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
	}

	@Override
	public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) {
		return !LifeCycleState.isContainerStateCompatibleWithChildState(proposedState, getLifeCycleState());
	}

	@Override
	public Set<LifeCycleObject> getDependentLifeCycleContainers() {
		// Adds to the superclass set the equipment on the far side of each mating, a DevicePort
		// for each port description assigned to a far PortConnector on a Device, each attached
		// equipment, and the raceway of each RacewayPath.
		Set<LifeCycleObject> dependencies = super.getDependentLifeCycleContainers();

		for (Mating m : getAllMatings()) {
			Equipment equipment = null;
			Connector connector = null;
			
			// The far side is whichever of A or Z is not this cable; its connector is taken from
			// the same side.
			if (m.getAEquipment().equals(this)) {
				equipment = m.getZEquipment(); 
				connector = m.getZConnector();
			} else {
				equipment = m.getAEquipment(); 
				connector = m.getAConnector();
			}
			
			if (equipment != null) {
				dependencies.add(equipment);
				
				if ((connector instanceof PortConnector) && (equipment instanceof Device)) {
					PortConnector portConnector = (PortConnector) connector;
					Device device = (Device) equipment;
	
					for (PortConnectorAsg asg : portConnector.getPortConnectorAsgs()) {
						PortDescription portDescription = asg.getPortDescription();
						// Creates a new DevicePort object for each port description assigned to
						// the connector, pairing the far device with that description.
						DevicePort port = new DevicePort(device, portDescription);
						dependencies.add(port);
					}
				}
			}
		}
		
		for (CableAttachment attachment : getAttachments()) {
			Equipment equipment = attachment.getEquipment();
			if (equipment != null && equipment instanceof LifeCycleObject) {
				dependencies.add(equipment);
			}
		}
		
		for (Path path : paths) {
			if (path instanceof RacewayPath) {
				dependencies.add(((RacewayPath) path).getRaceway());
			}
		}

		return dependencies;
	}
}
