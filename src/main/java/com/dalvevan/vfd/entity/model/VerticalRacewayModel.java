/*
 * JPA entity for a vertical raceway model that adds width, depth and a subtype string to the
 * VfdModel base, with named queries by name and for all rows. Values arrive through the setters,
 * through one of two chaining with methods, or through readExternal. The Externalizable pair
 * writes these three fields after the superclass's own data, in a fixed order.
 */
package com.dalvevan.vfd.entity.model;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.model.CommonModelProperties;
import com.dalvevan.api.vfd.dto.model.DetachedVerticalRacewayModel;
import com.dalvevan.api.vnd.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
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
        // LIKE takes the pattern as given, so wildcards come from the caller, and both name
        // queries sort by lower(name).
        @NamedQuery(name = "VerticalRacewayModel.findByName", query = "SELECT r FROM VerticalRacewayModel r WHERE r.name LIKE :name ORDER BY lower(r.name)"),
        @NamedQuery(name = "VerticalRacewayModel.findByNameIgnoreCase", query = "SELECT r FROM VerticalRacewayModel r WHERE lower(r.name) LIKE lower(:name) ORDER BY lower(r.name)"),
		@NamedQuery(name = "VerticalRacewayModel.getAll", query = "SELECT m FROM VerticalRacewayModel m")
})
public class VerticalRacewayModel extends VfdModel implements DetachedVerticalRacewayModel, CommonModelProperties {

    private static final long serialVersionUID = 1L;

    private double width;

    @Column(name = "depth_")
    private double depth;

    private String type;

    public VerticalRacewayModel() {
    }

    // Shown as a read-only display property, checked by the shortDistanceValidator named here, as
    // is depth.
    @DisplayProperty(category = "Vertical Raceway Model", readonly = true,
            customValidator = "shortDistanceValidator")
    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @DisplayProperty(category = "Vertical Raceway Model", readonly = true,
            customValidator = "shortDistanceValidator")
    public double getDepth() {
        return this.depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    // Copies the base fields through VfdModel, then width and depth. Type is not among the copied
    // values, so it keeps whatever value it already had.
    public VerticalRacewayModel with(DetachedVerticalRacewayModel model) {
        super.with(model);
        setWidth(model.getWidth());
        setDepth(model.getDepth());
        return this;
    }

    @DisplayProperty(label = "Subtype", category = "Vertical Raceway Model", readonly = true)
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Externalizable
    //////////////////////////////////////////////

    public void writeExternal(ObjectOutput o) throws IOException {
        // The order is width, depth, type after the superclass data. readExternal reads them back
        // in exactly this order, and any change to one side must be mirrored on the other or
        // values land in the wrong fields.
        super.writeExternal(o);
        ExternalizeHelper.writeDouble(o, width);
        ExternalizeHelper.writeDouble(o, depth);
        ExternalizeHelper.writeString(o, type);
    }

    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        this.width = ExternalizeHelper.readDouble(o);
        this.depth = ExternalizeHelper.readDouble(o);
        this.type = ExternalizeHelper.readString(o);
    }

    // Sets only the name and the two dimensions. For example, with("R1", 0.3, 0.15) leaves type
    // and the other base fields unchanged.
    public VerticalRacewayModel with(String name, double width, double depth) {
        setName(name);
        setWidth(width);
        setDepth(depth);
        return this;
    }
}
