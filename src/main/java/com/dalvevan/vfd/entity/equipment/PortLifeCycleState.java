/*
 * JPA entity that ties one LifeCycleState to a Device and a PortDescription, each an optional
 * many-to-one association loaded with its own separate SELECT. Identity rests only on the
 * generated id: equals and hashCode ignore the three associations, so two objects for the same row
 * compare equal whatever their associations hold.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.model.PortDescription;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * @brief PortLifeCycleState Entity
 */

@Entity
@Cache( region ="dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size=25)
public class PortLifeCycleState {
	
	private static final long serialVersionUID = 1L;
    
	/**
	 * Hibernate's enhanced SequenceStyleGenerator assigns the key from a database sequence, or
	 * from a table where the database has no sequences, so id stays null until the entity is
	 * persisted.
	 */
	@Id
    @GeneratedValue(generator="HS_SequenceStyleGenerator")
    @GenericGenerator(
			name="HS_SequenceStyleGenerator",
			strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
			)
	private Long id;
    
	/**
	 * optional=true lets the column be null; FetchMode.SELECT loads the related row with a
	 * separate query rather than a join.
	 */
	@Cascade
    @ManyToOne(optional=true)
    @Fetch(FetchMode.SELECT)
    private LifeCycleState lifeCycleState;
    
    @Cascade
    @ManyToOne(optional=true)
    @Fetch(FetchMode.SELECT)
    private Device device;

    
    @Cascade
    @ManyToOne(optional=true)
    @Fetch(FetchMode.SELECT)
    private PortDescription portDescription;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    
	public LifeCycleState getLifeCycleState() {
		return lifeCycleState;
	}

	public void setLifeCycleState(LifeCycleState lifeCycleState) {
		this.lifeCycleState = lifeCycleState;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public PortDescription getPortDescription() {
		return portDescription;
	}

	public void setPortDescription(PortDescription portDescription) {
		this.portDescription = portDescription;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash; a transient entity with null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of any subclass never equals a
		// PortLifeCycleState.
		if (getClass() != obj.getClass())
			return false;
		PortLifeCycleState other = (PortLifeCycleState) obj;
		// Two instances whose ids are both null compare equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "PortLifeCycleState [id=" + id + ", lifeCycleState="
				+ lifeCycleState + ", device=" + device + ", portDescription="
				+ portDescription + "]";
	}
	
	
}
