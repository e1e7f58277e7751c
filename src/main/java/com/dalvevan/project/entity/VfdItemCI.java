/*
 * Records the change impact of a Task on one VfdItem as a second-level-cached JPA entity extending
 * ChangeImpact. The with method checks the task and the item, then registers this impact on both
 * of them before setting the purpose, which keeps both sides of each association in step.
 * Externalization adds nothing beyond ChangeImpact.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.project.dto.DetachedVfdItemCI;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.vfd.entity.facility.VfdItem;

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
        @NamedQuery(name = "VfdItemCI.getAll", query = "SELECT c FROM VfdItemCI c") })
public class VfdItemCI extends ChangeImpact implements DetachedVfdItemCI {
    private static final long serialVersionUID = 1L;

    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private VfdItem vfdItem;

    public VfdItem getVfdItem() {
        return vfdItem;
    }

    public void setVfdItem(VfdItem vfdItem) {
        this.vfdItem = vfdItem;
    }
    
    // Rejects a null task or item before mutating anything; purpose is not validated. For example,
    // with(t, item, "upgrade") leaves t and item each holding this impact and returns this.
    public VfdItemCI with( Task task, VfdItem vfdItem, String purpose ) {
        if ( task == null ) {
            throw new IllegalArgumentException("VfdItem Change Impact must have a task.");
        }
        if ( vfdItem == null ) {
            throw new IllegalArgumentException("VfdItem Change Impact must have a item.");
        }
        setTask( task );
        task.addToChangeImpacts( this );
        setVfdItem( vfdItem );
        vfdItem.addToChangeImpacts( this );
        setPurpose( purpose );
        return this;
    }
    
    // Like readExternal below, only the superclass fields take part, so vfdItem is not serialized.
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
    }
}
