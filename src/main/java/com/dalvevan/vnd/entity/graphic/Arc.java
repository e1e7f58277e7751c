/*
 * Models a persisted connector between graphic elements. Its endpoints live in the owned
 * many-to-many set graphicElements, and it has an optional symbol name. The two with builders
 * attach a new arc to its parent Graphic, cloud element, endpoints and anchor, then register the
 * arc on the other side of each relation so both in-memory sides agree. Serialization writes the
 * base class fields and then appends the symbol name.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.graphic.DetachedArc;
import com.dalvevan.vnd.entity.cloud.CloudElement;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Shares the base class's single table, and the named query Arc.getAll loads every arc.
 */
@Entity
@Cache(region = "dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size=25)
@NamedQueries({
    @NamedQuery(name = "Arc.getAll", query = "SELECT r FROM Arc r")
})
public class Arc
    extends GraphicElement
    implements Externalizable, DetachedArc
{

    private static final long serialVersionUID = 1L;

    // Owning side of the endpoint link, since GraphicElement.arcs maps back to it with mappedBy,
    // so the join table follows changes made to this set. Arc-anchored positions in GraphicElement
    // read their tail and head from it and expect exactly two entries.
    @ManyToMany
    @Cache(region = "dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
    @org.hibernate.annotations.BatchSize(size=25)
    private Set<GraphicElement> graphicElements = new HashSet<GraphicElement>();

    private String symbolName;


    public void addToGraphicElements(final GraphicElement graphicElement) {
        this.graphicElements.add(graphicElement);
    }

    public void removeFromGraphicElements( final GraphicElement graphicElement ) {
        this.graphicElements.remove(graphicElement);
    }

    public Set<GraphicElement> getGraphicElements() {
        return this.graphicElements;
    }

    public void setGraphicElements(final Set<GraphicElement> graphicElements) {
        this.graphicElements = graphicElements;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    // Hash and equality rest only on the database id. Unsaved arcs with a null id hash to 0 and
    // are equal only to themselves.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Arc )) {
            return false;
        }
        Arc other = (Arc) object;
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    // An arc has no nested elements, so the visitor's pre and post hooks run back to back.
    @Override
    public void accept(ILayoutVisitor visitor) {
        visitor.preVisit(this);
        visitor.postVisit(this);
    }
    
    // Sets the arc's own fields first, then the reverse collections on parent, endpoints and
    // anchor. Null endpoints or a null anchor are skipped. A null parent is rejected before
    // anything changes. The cloud element is set on the arc but not registered back.
    public Arc with( final Graphic parent, 
                     final CloudElement cloudElement, 
                     final GraphicElement aEndpoint,
                     final GraphicElement zEndpoint,
                     final GraphicElement anchor ) {

        if ( parent == null ) {
            throw new IllegalArgumentException( "Arcs require a graphic parent." );
        }

        setGraphic( parent );
        setCloudElement( cloudElement );

        if ( aEndpoint != null ) {
            addToGraphicElements(aEndpoint);
        }

        if ( zEndpoint != null ) {
            addToGraphicElements(zEndpoint);
        }

        if ( anchor != null ) {
            setAnchor(anchor);        
        }
        
        // setup reverse relations

        parent.addToGraphicElements(this);

        if ( aEndpoint != null ) {
            aEndpoint.addToArcs(this);
        }

        if ( zEndpoint != null ) {
            zEndpoint.addToArcs(this);
        }

        if ( anchor != null ) {
            anchor.addToAnchoredElements(this);
        }

        return this;
    }

    // Gives the same result as the two-endpoint builder for any number of endpoints, linking each
    // in both directions in one pass. The endpoint set is iterated, so it must not be null.
    public Arc with( final Graphic parent, 
                     final CloudElement cloudElement, 
                     final Set<GraphicElement> endpoints,
                     final GraphicElement anchor ) {

        if ( parent == null ) {
            throw new IllegalArgumentException( "Arcs require a graphic parent." );
        }

        setGraphic( parent );
        
        parent.addToGraphicElements(this);

        setCloudElement( cloudElement );

        if ( anchor != null ) {
            setAnchor(anchor);        
            anchor.addToAnchoredElements(this);
        }

        for (GraphicElement endpoint : endpoints) {
            addToGraphicElements(endpoint);
            endpoint.addToArcs(this);
        }

        return this;
    }

    // The stream holds the base fields followed by symbolName, and readExternal consumes them in
    // that order.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, symbolName);
    }


    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        symbolName = ExternalizeHelper.readString(o);
    }
}
