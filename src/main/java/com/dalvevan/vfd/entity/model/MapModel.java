package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedMapModel;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

//Entity Bean
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {@NamedQuery(name = "MapModel.getAll", 
							query = "SELECT mm FROM MapModel mm"),
				@NamedQuery(name = "MapModel.findByTypeName", 
				query = "SELECT mm FROM MapModel mm WHERE mm.type LIKE :mapModelType")
	}
)
public class MapModel implements Externalizable, Keyed,Named,
			DetachedMapModel {
	private static final Logger log = Logger.getLogger(VfdModel.class);
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_TYPE = "map_model";
	
	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;
	
	// Each boolean property maps to a column whose name differs from the field name.
	@Column(name = "isBackdropAllowed")
	private boolean backdropAllowed;
	
	@Column(name = "canContainEquipment")
	private boolean containEquipment;
	
	@Column(name = "canContainPlan")
	private boolean containPlan;
	
	@Column(name = "isIndependent")
	private boolean independent;
	
	@Column(name = "mType")
	private String type;
	
	private String iconURL;
	
	private String version;
	
	// == child
	@ManyToMany (mappedBy="canBeContainedBy")
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<MapModel> canContain = new HashSet<MapModel>();
	
	// == parent
	@ManyToMany
	@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
	@BatchSize(size = 25)
	private Set<MapModel> canBeContainedBy = new HashSet<MapModel>();

	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isBackdropAllowed() {
		return backdropAllowed;
	}

	public void setBackdropAllowed(boolean backdropAllowed) {
		this.backdropAllowed = backdropAllowed;
	}

	public boolean getContainEquipment() {
		return containEquipment;
	}

	public void setContainEquipment(boolean containEquipment) {
		this.containEquipment = containEquipment;
	}

	public boolean getContainPlan() {
		return containPlan;
	}

	public void setContainPlan(boolean containPlan) {
		this.containPlan = containPlan;
	}

	public boolean isIndependent() {
		return independent;
	}

	public void setIndependent(boolean independent) {
		this.independent = independent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// A null icon URL reads as "" here, but the field itself stays null and is serialized as null.
	public String getIconURL() {
		if(iconURL != null){
			return iconURL;
		}
		else
			return "";
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Set<MapModel> getCanContain() {
		return canContain;
	}

	public void setCanContain(Set<MapModel> canContain) {
		this.canContain = canContain;
	}
	
	// canContain is mappedBy canBeContainedBy, so the join table follows the other model's
	// canBeContainedBy set; changing only this set is not persisted.
	public void addToCanContain(MapModel mapModel) {
		this.canContain.add(mapModel);
	}
	
	public void removeFromCanContain(MapModel mapModel) {
		this.canContain.remove(mapModel);
	}

	public Set<MapModel> getCanBeContainedBy() {
		return canBeContainedBy;
	}

	public void setCanBeContainedBy(Set<MapModel> canBeContainedBy) {
		this.canBeContainedBy = canBeContainedBy;
	}
	
	public void addToCanBeContainedBy(MapModel mapModel) {
		this.canBeContainedBy.add(mapModel);
	}
	
	public void removeFromCanBeContainedBy(MapModel mapModel) {
		this.canBeContainedBy.remove(mapModel);
	}
	
	// mapName is compared against each child's type. The method returns true on the first match
	// and false when canContain is empty.
	public boolean isThisMapAdmissible(String mapName){
		if(this.canContain!=null && this.canContain.equals(null)){
			
		}		
		Iterator<MapModel> admissibleChildMaps=this.canContain.iterator();
		while (admissibleChildMaps.hasNext()) {
			MapModel childMap = admissibleChildMaps.next();
			if(childMap.getType().equals(mapName) || childMap.getType()==mapName){
				return true;
			}
		}
		return false;
	}
	// Reads id, the four flags, then type, icon URL and version, in the same order writeExternal
	// writes them. The related-model sets are not serialized.
	public void readExternal(ObjectInput o) throws IOException,
			ClassNotFoundException {
		id = ExternalizeHelper.readLong(o);
		backdropAllowed = ExternalizeHelper.readBoolean(o);
		containEquipment = ExternalizeHelper.readBoolean(o);
		containPlan = ExternalizeHelper.readBoolean(o);
		independent = ExternalizeHelper.readBoolean(o);
		type = ExternalizeHelper.readString(o);
		iconURL = ExternalizeHelper.readString(o);
		version = ExternalizeHelper.readString(o);
	}

	public void writeExternal(ObjectOutput o) throws IOException {
		ExternalizeHelper.writeLong(o, id);
		ExternalizeHelper.writeBoolean(o, backdropAllowed);
		ExternalizeHelper.writeBoolean(o, containEquipment);
		ExternalizeHelper.writeBoolean(o, containPlan);
		ExternalizeHelper.writeBoolean(o, independent);
		ExternalizeHelper.writeString(o, type);
		ExternalizeHelper.writeString(o, iconURL);
		ExternalizeHelper.writeString(o, version);
	}
	
	public String getKeyType() {
		return KEY_TYPE;
	}

	public Key getKey() {
		return new Key(getKeyType(), getId());
	}
	
	/**
	 * Required to implement Named.
	 */
	public String getName() {
		// The type doubles as the name, so anything keyed by Named sees the type string.
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes only from id and so changes when an id is first assigned. A model placed
		// in a hash set before that sits in a bucket chosen from id 0.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MapModel other = (MapModel) obj;
		// A model with no id equals only itself.
		if (id == null) {
			return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public MapModel with (DetachedMapModel dMapModel) {
		setType(dMapModel.getType());
		setBackdropAllowed(dMapModel.isBackdropAllowed());
		setIndependent(dMapModel.isIndependent());
		setContainEquipment(dMapModel.getContainEquipment());
		setContainPlan(dMapModel.getContainPlan());
		// A null or empty icon URL is replaced by the default map icon path. Version and id are
		// left unchanged.
		if(dMapModel.getIconURL() != null && !dMapModel.getIconURL().isEmpty()){
			iconURL =dMapModel.getIconURL();
		}
		else{
			iconURL = "/CorePlugin/images/smallicons/map.png";
		}
		return this;
	}

    public MapModel with(boolean isBackdropAllowed, 
					    	boolean isEquipmentAllowed,
					    	boolean isMapAllowed, 
					    	boolean isIndependent,
					    	String typeName, String iconURL,
					    	String version) {
    	
    	setBackdropAllowed(isBackdropAllowed);
		setContainEquipment(isEquipmentAllowed);
		setContainPlan(isMapAllowed);
		// Unlike the detached overload, the icon URL is stored as given, including null or empty.
		setIconURL(iconURL);
		setIndependent(isIndependent);		
		setType(typeName);
		setVersion(version);
		return this;
	}
    
    public String toString() {
    	return "MapModel [id=" + id + ", containEquipment=" + containEquipment +
    			", containPlan=" + containPlan  + ", independent=" + independent +
    			",hasBackdrop=" + backdropAllowed + ",Type=" + type + ",iconURL=" +
    			iconURL + ",version=" + version+ "]";
    }
    

}
