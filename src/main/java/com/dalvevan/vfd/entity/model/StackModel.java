/*
 * Persistent, second-level-cached entity for a stack's model that reuses DeviceModel's fields and
 * serialization unchanged and adds named lookups by name plus a query for rows with no library
 * reference. Instances are filled either from a DetachedStackModel or from a name and three
 * dimensions, and both fill methods return this so calls can be chained.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.DetachedStackModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Definition and physical characteristics of a particular stack
 * 
 * @see DetachedStackModel
 */

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
        // The pattern is bound as given, so callers supply any % wildcards. Only the IgnoreCase
        // query lowers both sides before LIKE, while both name queries sort by lower(name) so the
        // order ignores case.
        @NamedQuery(name = "StackModel.findByName", query = "SELECT s FROM StackModel s WHERE s.name LIKE :name ORDER BY lower(s.name)"),
        @NamedQuery(name = "StackModel.findByNameIgnoreCase", query = "SELECT s FROM StackModel s WHERE lower(s.name) LIKE lower(:name) ORDER BY lower(s.name)"),
        @NamedQuery(name = "StackModel.getAllWithLibRefNull", query = "SELECT s FROM StackModel s WHERE s.libraryReference IS NULL"),
		@NamedQuery(name = "StackModel.getAll", query = "SELECT s FROM StackModel s")
})
public class StackModel extends DeviceModel implements DetachedStackModel {

    private static final long serialVersionUID = 1L;

    public StackModel() {
    }

    public StackModel with(DetachedStackModel detachedModel) {
        super.with(detachedModel);
        return this;
    }

    // Sets only the name and the three dimensions, and every other inherited field keeps its
    // current value.
    public StackModel with(String name, double width, double depth, double height) {
    	setName(name);
    	setWidth(width);
    	setDepth(depth);
    	setHeight(height);
        return this;
    }

	// These getters and the Externalizable pair below only return or do what DeviceModel does, so
	// values and the stream layout are the superclass's.
	@Override
	public double getHeatLoad() {
		return super.getHeatLoad();
	}

	@Override
	public double getPowerConsumption() {
		return super.getPowerConsumption();
	}

	@Override
	public double getHeight() {
		return super.getHeight();
	}

	@Override
	public double getWidth() {
		return super.getWidth();
	}

	@Override
	public double getDepth() {
		return super.getDepth();
	}

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
    }
}
