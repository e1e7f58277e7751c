/*
 * Persisted icon element with a name, a symbol name and a display scale whose index methods snap
 * to a fixed ladder of seven sizes. The with builder attaches a new icon to its parent graphic,
 * cloud element and anchor in both directions. Serialization appends name, symbol name and scale
 * after the base fields.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.dto.graphic.DetachedIcon;
import com.dalvevan.vnd.entity.cloud.CloudElement;

import java.io.Externalizable;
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
@Cache(region = "dalvevanCache", usage=CacheConcurrencyStrategy.READ_WRITE)
@org.hibernate.annotations.BatchSize(size=25)
@NamedQueries({
    @NamedQuery(name = "Icon.getAll", query = "SELECT r FROM Icon r")
})
public class Icon
    extends GraphicElement
    implements Externalizable, ScaledElement, DetachedIcon
{

    private static final long serialVersionUID = 1L;

    private String name;
    private String symbolName;
    private double scale = 1.0;

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    // True when symbolName contains offpage in any letter case, such as OffPage-In; a null symbol
    // name gives false.
    public boolean isOffPageSymbol() {
        return ( (symbolName != null) && (symbolName.toLowerCase().indexOf("offpage") >= 0) );
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public void setScale(final double scale) {
        this.scale = scale;
    }
  
    // Allowed scales in ascending order. Index 1 (1.0) matches the initial scale and
    // getScaleIndexDefault.
    private static final double[] scaleList = { 0.5, 1.0, 1.5, 2.0, 3.0, 4.0, 5.0 };

    // Rounds to the nearest step, with ties going up. 1.2 is below the 1.0–1.5 midpoint of 1.25
    // and gives 1, while 1.25 or 1.3 give 2. Anything under 0.5 gives 0, and anything above 5.0
    // falls out of the loop to 6.
    @Override
    public int getScaleIndex() {
        for (int i = 0; i < scaleList.length; ++i) {
            if (scale <= scaleList[i]) {
                return i;
            }
            if (i+1 < scaleList.length && scale < (scaleList[i]+scaleList[i+1])/2.0) {
                return i;
            }
        }
        return scaleList.length-1;
    }
    // Out-of-range indexes are clamped, so -3 gives 0.5 and 9 gives 5.0.
    @Override
    public void setScaleIndex(int i) {
        if (i < 0) {
            i = 0;
        } else if (i >= scaleList.length) {
            i = scaleList.length-1;
        }
        scale = scaleList[i];
    }
    @Override
    public int getScaleIndexDefault() {
        return 1;
    }
    @Override
    public int getScaleIndexMax() {
        return scaleList.length-1;
    }

    // Matches only other Icons with the same non-null id, in step with hashCode.
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Icon)) {
            return false;
        }
        Icon other = (Icon) object;
        if (id == null || !id.equals(other.id)) {
            return false;
        }
        return true;
    }
    
    @Override
    public void accept(ILayoutVisitor visitor) {
        visitor.preVisit(this);
        visitor.postVisit(this);
    }

    // Name and parent are always set, while the cloud element and anchor are set only when
    // non-null. The reverse links on parent, cloud element and anchor follow. A null parent throws
    // before any field changes.
    public Icon with( final String name, 
                      final Graphic parent, 
                      final CloudElement cloudElement,
                      final GraphicElement anchor) {

        if ( parent == null ) {
            throw new IllegalArgumentException( "Icons require a graphic parent." );
        }

        setName(name);
        setGraphic( parent );

        if ( cloudElement != null ) {
            setCloudElement(cloudElement);
        }

        if ( anchor != null ) {
            setAnchor(anchor);        
        }
        
        // setup reverse relations

        parent.addToGraphicElements(this);

        if ( cloudElement != null ) {
            cloudElement.addToGraphicElements(this);
        }

        if ( anchor != null ) {
            anchor.addToAnchoredElements(this);
        }

        return this;
    }

    // Base fields come first, then name, symbolName and scale, and readExternal reads them back in
    // that order.
    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, name);
        ExternalizeHelper.writeString(o, symbolName);
        ExternalizeHelper.writeDouble(o, scale);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        name = ExternalizeHelper.readString(o);
        symbolName = ExternalizeHelper.readString(o);
        scale = ExternalizeHelper.readDouble(o);
    }
}
