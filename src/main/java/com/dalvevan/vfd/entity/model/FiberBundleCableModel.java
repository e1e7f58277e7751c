/*
 * A concrete fiber cable model that adds a strand count to the fiber fields of its parent. Values
 * come in through the with methods or the setter, and go out through the getter, which is shown
 * read-only in the Fiber Model display category. Its externalized form is the parent's form
 * followed by one int, so the write and read overrides must stay in step.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.DetachedFiberBundleCableModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "dalvevanCache")
@BatchSize(size = 25)
@NamedQueries({
    @NamedQuery(name = "FiberBundleCableModel.findByName", query = "SELECT c FROM FiberBundleCableModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
    @NamedQuery(name = "FiberBundleCableModel.findByNameIgnoreCase", query = "SELECT c FROM FiberBundleCableModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
    @NamedQuery(name = "FiberBundleCableModel.getAll", query = "SELECT m FROM FiberBundleCableModel m") })
public class FiberBundleCableModel extends FiberCableModel implements DetachedFiberBundleCableModel {

    private static final long serialVersionUID = 1L;

    private int numberStrands;

    @Override
    @DisplayProperty(category = "Fiber Model", name = "Number of Strands", readonly = true)
    public int getNumberStrands() {
        return numberStrands;
    }

    public void setNumberStrands(int numberStrands) {
        this.numberStrands = numberStrands;
    }

    // Runs the parent copy first, which fills the cable and fiber fields, then takes the strand
    // count from the detached model.
    public FiberBundleCableModel with(DetachedFiberBundleCableModel model) {
        super.with(model);
        setNumberStrands(model.getNumberStrands());
        return this;
    }

    public FiberBundleCableModel with(int numberStrands) {
        setNumberStrands(numberStrands);
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        // Appended after all parent fields; readExternal reads it at the same position, so any
        // change to the write order needs the same change there.
        ExternalizeHelper.writeInt(o, numberStrands);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        numberStrands = ExternalizeHelper.readInt(o);
    }

}
