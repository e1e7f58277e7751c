/*
 * Persists whether a junction, optionally tied to a junction array, is out of service, under an id
 * drawn from a sequence-style generator. Rows live in a read-write second-level cache region and
 * load in batches of 25. Equality and hashing rest on the id alone, so saved instances compare by
 * database identity.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.model.Junction;

import javax.persistence.Column;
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

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class JunctionOperationalStatus {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "HS_SequenceStyleGenerator")
	@GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	private Long id;

	@Column(nullable = true)
	private boolean outOfService = false;

	/**
	 * Both links are optional, so either may be null, and each is loaded by its own separate
	 * select.
	 */
	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private JunctionArray junctionArray;

	@Cascade
	@ManyToOne(optional = true)
	@Fetch(FetchMode.SELECT)
	private Junction junction;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isOutOfService() {
		return outOfService;
	}

	public void setOutOfService(boolean outOfService) {
		this.outOfService = outOfService;
	}

	public JunctionArray getJunctionArray() {
		return junctionArray;
	}

	public void setJunctionArray(JunctionArray junctionArray) {
		this.junctionArray = junctionArray;
	}

	public Junction getJunction() {
		return junction;
	}

	public void setJunction(Junction junction) {
		this.junction = junction;
	}

	/**
	 * Fluent initialiser: sets all three fields on this same instance and returns it for chaining.
	 */
	public JunctionOperationalStatus with(JunctionArray junctionArray, Junction junction, boolean isOutOfService) {
		this.setJunctionArray(junctionArray);
		this.setJunction(junction);
		this.setOutOfService(isOutOfService);
		return this;
	}

	@Override
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
	}

	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        JunctionOperationalStatus other = (JunctionOperationalStatus) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
	}

	@Override
	public String toString() {
		return "JunctionOperationalStatus [id=" + id + ", outOfService="
				+ outOfService + ", JunctionArray=" + junctionArray + ", Junction=" + junction + "]";
	}
}
