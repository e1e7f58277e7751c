/*
 * Entity for one segment of a cable's route, held in either a horizontal Raceway or a
 * VerticalRaceway. The with builders set the sequence, cable and raceway, then register this path
 * on the raceway and cable so both sides of each association agree. Externalization delegates
 * wholly to Path.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.facility.DetachedRacewayPath;
import com.dalvevan.api.vnd.Cascade;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
public class RacewayPath extends Path implements DetachedRacewayPath {

    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(RacewayPath.class);

    /**
     * Both raceway links are eager but loaded by separate SELECTs, so reading a RacewayPath issues
     * extra queries for whichever of the two is set.
     */
    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Raceway raceway;

    @Cascade
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private VerticalRaceway verticalRaceway;

    public VerticalRaceway getVerticalRaceway() {
	return verticalRaceway;
    }

    public void setVerticalRaceway(VerticalRaceway vRaceway) {
	verticalRaceway = vRaceway;
    }

    public Raceway getRaceway() {
	return raceway;
    }

    public void setRaceway(Raceway raceway) {
	this.raceway = raceway;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
	    ClassNotFoundException {
	// Only Path's state is read here; raceway and verticalRaceway are not part of the externalized
	// form.
	super.readExternal(in);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
	super.writeExternal(out);
    }

    @Override
    public String toString() {
	// The raceway field is printed under the label horRaceway.
	return "RacewayPath [horRaceway=" + raceway + ", verticalRaceway="
		+ verticalRaceway + ", getCable()=" + getCable()
		+ ", getId()=" + getId() + "]";
    }

    /**
     * Builder for a horizontal segment. A null raceway or cable throws NullPointerException at the
     * addToPaths calls, after the setters have already changed this object.
     */
    public RacewayPath with(int sequence, Cable cable, Raceway raceway) {
	setSequence(sequence);
	setCable(cable);
	setRaceway(raceway);
	// Registering on both owners keeps the in-memory collections consistent with this path's own
	// fields before anything is flushed.
	raceway.addToPaths(this);
	cable.addToPaths(this);
	return this;
    }

    /**
     * Vertical variant; it sets only verticalRaceway and leaves any raceway already set untouched.
     */
    public RacewayPath with(int sequence, Cable cable, VerticalRaceway vRaceway) {
	setSequence(sequence);
	setCable(cable);
	setVerticalRaceway(vRaceway);
	vRaceway.addToPaths(this);
	cable.addToPaths(this);
	return this;
    }
}
