/*
 * Cached JPA entity for a wallplate model built on JunctionArrayModel, adding named queries and
 * chaining setters for name, dimensions and a row-by-column grid. It declares no fields of its
 * own, so its persisted state and its Externalizable stream are those of the superclass.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.vfd.dto.model.DetachedWallplateModel;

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
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
        @NamedQuery(name = "WallplateModel.findByName", query = "SELECT c FROM WallplateModel c WHERE c.name LIKE :name ORDER BY lower(c.name)"),
        @NamedQuery(name = "WallplateModel.findByNameIgnoreCase", query = "SELECT c FROM WallplateModel c WHERE lower(c.name) LIKE lower(:name) ORDER BY lower(c.name)"),
		@NamedQuery(name = "WallplateModel.getAll", query = "SELECT m FROM WallplateModel m")
})
public class WallplateModel extends JunctionArrayModel implements DetachedWallplateModel {

    private static final long serialVersionUID = 1L;

    
    public WallplateModel() {
    }

    public WallplateModel with(DetachedWallplateModel model) {
        super.with(model);
        return this;
    }

    // Sets the grid as the two-argument overload does, plus the name and three dimensions. For
    // example, with("WP", 70, 10, 115, 2, 3) gives a grid of 2 rows and 3 columns.
    public WallplateModel with(String name, double width, double depth, double height, int numRows, int numColumns) {
        setName(name);
        setWidth(width);
        setDepth(depth);
        setHeight(height);
        setNumRows(numRows);
        setNumColumns(numColumns);
        return this;
    }

    // Changes only the grid size, leaving the name and dimensions as they are.
    public WallplateModel with(int numRows, int numColumns) {
        setNumRows(numRows);
        setNumColumns(numColumns);
        return this;
    }

    // Adds nothing to the stream. Any field declared here must be written after
    // super.writeExternal and read back in the same order in readExternal.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
    }
}
