/*
 * Pairs one JunctionArray with one JunctionConnector as a keyed, named value that is not itself a
 * persistent entity. Ids come from a class-wide synchronized counter at construction. Equality and
 * hashing use only the pair, so two instances with different ids but the same array and connector
 * are equal. writeExternal and readExternal stream the id, array and connector in the same order,
 * and getName and getKey read through the connector and array, so both must be set before either
 * is called.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedJunctionArray;
import com.dalvevan.api.vfd.dto.equipment.DetachedJunctionArrayConnector;
import com.dalvevan.api.vfd.dto.model.DetachedJunctionConnector;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;
import com.dalvevan.vfd.entity.model.JunctionConnector;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.log4j.Logger;

public class JunctionArrayConnector implements Externalizable, DetachedJunctionArrayConnector, Named, Keyed {
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(JunctionArrayConnector.class);

    // ########################################
    // Fields
    // ########################################
    public static String KEY_TYPE = "jarraycon-";
    /**
     * Assigned from the counter by the two-argument constructors. The no-argument constructor
     * leaves it null until setId or readExternal fills it.
     */
    private Long id;
    private JunctionArray junctionArray;
    private JunctionConnector connector;

    // ########################################
    // Constructors
    // ########################################
    public JunctionArrayConnector() {

    }

    public JunctionArrayConnector(JunctionArray junctionArray, JunctionConnector connector) {
        this.id = getNextId();
        this.junctionArray = junctionArray;
        this.connector = connector;
    }

    public JunctionArrayConnector(DetachedJunctionArray junctionArray, DetachedJunctionConnector connector) {
        this.id = getNextId();
        // The detached arguments must really be a JunctionArray and a JunctionConnector, or these
        // casts throw ClassCastException; the detached setters below follow the same rule.
        this.junctionArray = (JunctionArray)junctionArray;
        this.connector = (JunctionConnector)connector;
    }

    // ########################################
    // Methods
    // ########################################
    private static long nextId = 1;

    /**
     * Synchronized so concurrent constructors never receive the same value. The counter is a
     * static field starting at 1, so numbering restarts each time the class is loaded.
     */
    public static synchronized long getNextId() {
        return nextId++;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public JunctionConnector getConnector() {
        return connector;
    }

    public void setConnector(JunctionConnector connector) {
        this.connector = connector;
    }

    public void setConnector(DetachedJunctionConnector connector) {
        this.connector = (JunctionConnector)connector;
    }

    @Override
    public JunctionArray getJunctionArray() {
        return junctionArray;
    }

    public void setJunctionArray(JunctionArray junctionArray) {
        this.junctionArray = junctionArray;
    }

    public void setJunctionArray(DetachedJunctionArray junctionArray) {
        this.junctionArray = (JunctionArray)junctionArray;
    }

    //############################################
    // Externalizable Methods
    //############################################

    @Override
    public void readExternal(ObjectInput o) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeExternal writes: id, then array, then connector.
        id = ExternalizeHelper.readLong(o);
        junctionArray = ExternalizeHelper.readObject(o, JunctionArray.class);
        connector = ExternalizeHelper.readObject(o, JunctionConnector.class);
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        ExternalizeHelper.writeLong(o, id);
        ExternalizeHelper.writeObject(o, junctionArray);
        ExternalizeHelper.writeObject(o, connector);
    }

    //############################################
    // Object Methods
    //############################################

    @Override
    public String toString() {
        return String.format("%s[id=%d](%s,%s)", getClass().getSimpleName(), getId(), junctionArray, connector);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final JunctionArrayConnector other = (JunctionArrayConnector) obj;
        // The reference check lets two nulls match; otherwise the comparison delegates to equals.
        // The id takes no part in the comparison.
        if (this.junctionArray != other.junctionArray && (this.junctionArray == null || !this.junctionArray.equals(other.junctionArray))) {
            return false;
        }
        if (this.connector != other.connector && (this.connector == null || !this.connector.equals(other.connector))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same two fields as equals. With both fields null the result is 7*97*97 = 65863;
        // otherwise it is 65863 + 97*hash(array) + hash(connector), with int overflow wrapping.
        hash = 97 * hash + (this.junctionArray != null ? this.junctionArray.hashCode() : 0);
        hash = 97 * hash + (this.connector != null ? this.connector.hashCode() : 0);
        return hash;
    }


    //###########################################
    // Key / Entity Lifecycle Methods
    //###########################################

    @Override
    public String getName() {
        // Throws NullPointerException if no connector is set.
        return connector.getLabel();
    }

    public Key getKey() {
        // The key type embeds the array id (array id 5 gives "jarraycon-5") paired with the
        // connector's id, so the same connector on different arrays yields distinct keys. Both
        // fields must be non-null.
        return new Key(KEY_TYPE + junctionArray.getId(), connector.getId());
    }

    public String getKeyType() {
        return KEY_TYPE;
    }


}
