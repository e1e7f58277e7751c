/*
 * Abstract persistent record of a purpose tied to an optional Task, with a generated id.
 * Subclasses supply the concrete entity types, and they share the caching, batch loading and named
 * queries declared here. Identity is the runtime class plus the id. Externalization carries only
 * id and purpose, so the task link is not part of the stream.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.project.dto.DetachedChangeImpact;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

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

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
    @NamedQuery(name = "ChangeImpact.findByPurpose", query = "SELECT c FROM ChangeImpact c WHERE c.purpose = :purpose"),
    @NamedQuery(name = "ChangeImpact.getAll", query = "SELECT c FROM ChangeImpact c")
})
public abstract class ChangeImpact implements Externalizable, Keyed, Named, DetachedChangeImpact {
    private static final long serialVersionUID = 1L;
    
    public static final String KEY_TYPE = "change_impact";
    
    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    protected Long id;
    
    private String purpose;
    
    // Owns the foreign key behind Task.changeImpacts, so setting this field is what stores the
    // link; it is fetched eagerly by a separate select.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private Task task;
    

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String getPurpose() {
        return this.purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    public Key getKey() {
        return new Key( getKeyType(), getId() );
    }

    @Override
    public String getName() {
        // Needs both task and its project to be set; with project id P1, task id T1 and purpose X
        // it returns Project:P1, Task:T1, Purpose = X.
        Project project = task.getProject();
        return "Project:" + project.getProjectId() + ", Task:" + task.getTaskId() + ", Purpose = " + purpose;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    // Copies only the purpose; id and task stay as they are.
    public ChangeImpact with(DetachedChangeImpact changeImpact) {
        setPurpose( changeImpact.getPurpose() );
        return this;
    }
    
    @Override
    public int hashCode() {
        // Depends only on the runtime class, so the hash stays fixed when the id is assigned after
        // the object has been put in a hash set; equal instances always share it.
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChangeImpact other = (ChangeImpact) obj;
        // Without an id, an instance equals only itself, through the identity check above.
        if (id == null) {
            return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // Order must match readExternal: id, then purpose.
        ExternalizeHelper.writeLong(output, id);
        ExternalizeHelper.writeString(output, purpose);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        id = ExternalizeHelper.readLong(input);
        purpose = ExternalizeHelper.readString(input);
    }

}
