/*
 * Records the change impact of a Task on a single CloudElement as a JPA entity cached in the
 * read-write "dalvevanCache" region. The shared task and purpose state comes from ChangeImpact.
 * The with method is the builder: it checks its arguments, then registers this impact with both
 * the task and the cloud element so that each side's collection holds it. Serialization is left
 * entirely to the superclass.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.project.dto.DetachedCloudElementCI;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vnd.entity.cloud.CloudElement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
        @NamedQuery(name = "CloudElementCI.getAll", query = "SELECT c FROM CloudElementCI c") })
public class CloudElementCI extends ChangeImpact implements DetachedCloudElementCI {
    private static final long serialVersionUID = 1L;

    // Eager, but loaded with its own SELECT rather than a join, so reading an impact runs a second
    // query for the element unless the element is already cached.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private CloudElement cloudElement;

    public CloudElement getCloudElement() {
        return cloudElement;
    }

    public void setCloudElement(CloudElement cloudElement) {
        this.cloudElement = cloudElement;
    }
    
    // Both null checks run before any setter, so a rejected call leaves this object untouched.
    // Purpose is not checked and may be null. Returns this so a new instance can be built and
    // linked in one expression.
    public CloudElementCI with( Task task, CloudElement cloudElement, String purpose ) {
        if ( task == null ) {
            throw new IllegalArgumentException("CloudElement Change Impact must have a task.");
        }
        if ( cloudElement == null ) {
            throw new IllegalArgumentException("CloudElement Change Impact must have a cloudElement.");
        }
        setTask( task );
        task.addToChangeImpacts( this );
        setCloudElement( cloudElement );
        cloudElement.addToChangeImpacts( this );
        setPurpose( purpose );
        return this;
    }
    
    // Writes only what ChangeImpact writes, so the cloudElement reference is not part of the
    // externalized form.
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
    }
}
