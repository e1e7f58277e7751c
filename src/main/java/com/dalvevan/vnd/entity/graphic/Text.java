/*
 * Models a text annotation placed at an anchor point, holding its content, alignments, color,
 * scale and font style flags. The alignment fields decide on which side of the absolute position
 * the text box lies, and the min/max and adjustment methods derive the box edges from them
 * together with width and height. Scale can be set freely or snapped to one of seven preset steps
 * by index. Static helpers estimate a box size from plain or lightly tagged content by counting
 * lines and characters. Externalization writes these fields after the inherited state.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.DisplayProperty;
import com.dalvevan.api.vnd.dto.graphic.DetachedText;
import com.dalvevan.api.vnd.reference.text.HorizontalAlignment;
import com.dalvevan.api.vnd.reference.text.HorizontalJustification;
import com.dalvevan.api.vnd.reference.text.VerticalAlignment;
import com.dalvevan.vnd.entity.cloud.CloudElement;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)

@NamedQueries({@NamedQuery(name = "Text.getAll", query = "SELECT r FROM Text r")})
public class Text extends GraphicElement implements Externalizable, TextStyledElement, ScaledElement, ColoredElement, DetachedText {

    private static final Logger log = Logger.getLogger(Text.class);

    private static final long serialVersionUID = 1L;

    @Column(length = 2000)
    private String content;

    private VerticalAlignment verticalAlignment;

    private HorizontalAlignment horizontalAlignment;

    private HorizontalJustification horizontalJustification;

    private long color = 0xff;

    private double scale = 1.0;

    private boolean bold = false;

    private boolean italic = false;

    private boolean underline = false;

    private boolean strikethrough = false;

    // Without an anchor, or when anchored to an Arc, the text is centred on both axes. Otherwise X
    // chooses the side, with -0.1 and 0.1 as inclusive bounds of the centre band: X = -0.5 gives
    // right alignment, X = 0.1 counts as centred, and X = 0.3 gives left alignment. Only centred
    // text takes its vertical alignment from Y by the same bands: for example, X = 0.05 and Y =
    // 0.3 give centre and top.
    public void useDefaultAlignments() {
        if(this.getAnchor() == null || this.getAnchor() instanceof Arc) {
            setHorizontalJustification(HorizontalJustification.ALIGN_CENTER);
            setHorizontalAlignment(HorizontalAlignment.ALIGN_CENTER);
            setVerticalAlignment(VerticalAlignment.ALIGN_MIDDLE);
        } else {
            if(this.getX() < -0.1) {
                setHorizontalJustification(HorizontalJustification.ALIGN_RIGHT);
                setHorizontalAlignment(HorizontalAlignment.ALIGN_RIGHT);
                setVerticalAlignment(VerticalAlignment.ALIGN_MIDDLE);
            } else if(this.getX() <= 0.1) {
                setHorizontalJustification(HorizontalJustification.ALIGN_CENTER);
                setHorizontalAlignment(HorizontalAlignment.ALIGN_CENTER);
                if(this.getY() < -0.1) {
                    setVerticalAlignment(VerticalAlignment.ALIGN_BOTTOM);
                } else if(this.getY() <= 0.1) {
                    setVerticalAlignment(VerticalAlignment.ALIGN_MIDDLE);
                } else {
                    setVerticalAlignment(VerticalAlignment.ALIGN_TOP);
                }
            } else {
                setHorizontalJustification(HorizontalJustification.ALIGN_LEFT);
                setHorizontalAlignment(HorizontalAlignment.ALIGN_LEFT);
                setVerticalAlignment(VerticalAlignment.ALIGN_MIDDLE);
            }
        }
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    @Override
    public HorizontalJustification getHorizontalJustification() {
        return horizontalJustification;
    }

    @Override
    public void setHorizontalJustification(HorizontalJustification horizontalJustification) {
        this.horizontalJustification = horizontalJustification;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    @DisplayProperty(name = "Value", type = "textannot", inputType = "TEXTAREA")
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // The horizontal alignment must be set, because switching on a null enum throws
    // NullPointerException; CENTER and any other value share the default branch. Example: X = 2, W
    // = 1 gives 3 for LEFT, 2 for RIGHT and 2.5 for CENTER.
    @Override
    public double getAbsoluteMaxX() {
        switch (this.getHorizontalAlignment()) {
            case ALIGN_LEFT:
                return getAbsoluteX() + getW();
            case ALIGN_RIGHT:
                return getAbsoluteX();
            case ALIGN_CENTER:
            default:
                return getAbsoluteX() + getW()/2.0;
        }
    }

    @Override
    public double getAbsoluteMaxY() {
        // As in getAbsoluteMaxX, the vertical alignment must not be null. TOP puts the box from Y
        // to Y+H, BOTTOM from Y-H to Y, and MIDDLE centres it on Y.
        switch (this.getVerticalAlignment()) {
            case ALIGN_TOP:
                return getAbsoluteY() + getH();
            case ALIGN_BOTTOM:
                return getAbsoluteY();
            case ALIGN_MIDDLE:
            default:
                return getAbsoluteY() + getH()/2.0;
        }
    }
    
    @Override
    public double getAbsoluteMinX() {
        // Mirrors getAbsoluteMaxX, so for X = 2 and W = 1 the minimum is 2 for LEFT, 1 for RIGHT
        // and 1.5 for CENTER.
        switch (this.getHorizontalAlignment()) {
        case ALIGN_LEFT:
            return getAbsoluteX();
        case ALIGN_RIGHT:
            return getAbsoluteX() - getW();
        case ALIGN_CENTER:
        default:
            return getAbsoluteX() - getW()/2.0;
        }        
    }

    @Override
    public double getAbsoluteMinY() {
        switch (this.getVerticalAlignment()) {
        case ALIGN_TOP:
            return getAbsoluteY();
        case ALIGN_BOTTOM:
            return getAbsoluteY() - getH();
        case ALIGN_MIDDLE:
        default:
            return getAbsoluteY() - getH()/2.0;
        }        
    }
    
    @Override
    public double getHorizontalAlignmentAjustment() {
        double horiz_adjust;
        switch (this.getHorizontalAlignment()) {
        case ALIGN_LEFT:
            horiz_adjust = 0;
            break;
        case ALIGN_RIGHT:
            horiz_adjust = - getW();
            break;
        case ALIGN_CENTER:
        default:
            horiz_adjust = - getW() / 2.0;
        }
        return horiz_adjust;
    }

    @Override
    public double getVerticalAlignmentAjustment() {
        double dy = 0;
        if (this.getAnchor() != null) dy = this.getAnchor().getH() / 2.0;
        double vert_adjust;
        switch (this.getVerticalAlignment()) {
        case ALIGN_TOP:
            vert_adjust = 0;
            break;
        case ALIGN_BOTTOM:
            vert_adjust = - getH();
            break;
        case ALIGN_MIDDLE:
        default:
            vert_adjust = - getH() / 2.0;
        }
        vert_adjust += dy;
        return vert_adjust;
    }
    
    @Override
    public long getColor() {
        return color;
    }

    @Override
    public void setColor(long color) {
        this.color = color;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    // Preset scale steps in ascending order; index 1, the value 1.0, is the one reported by
    // getScaleIndexDefault.
    private final static double[] scaleList = { 0.83, 1.0, 1.17, 1.5, 2.0, 3.0, 4.0};


    @Override
    public int getScaleIndex() {
        for(int i = 0; i < scaleList.length; ++i) {
            if(scale <= scaleList[i]) return i;
            if(i+1 < scaleList.length && scale < (scaleList[i] + scaleList[i+1])/2.0) return i;
        }
        return scaleList.length-1;
    }

    @Override
    public void setScaleIndex(int index) {
        // Out-of-range indexes are clamped rather than rejected: -3 selects 0.83 and 9 selects
        // 4.0. Any custom scale value is replaced.
        if(index < 0) index = 0;
        else if(index >= scaleList.length) index = scaleList.length-1;
        scale = scaleList[index];
    }

    @Override
    public int getScaleIndexDefault() {
        return 1;
    }

    @Override
    public int getScaleIndexMax() {
        return scaleList.length-1;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public boolean isStrikethrough() {
        return strikethrough;
    }

    @Override
    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    @Override
    public boolean isUnderline() {
        return underline;
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public int hashCode() {
        // Same id-only scheme as equals below: an unsaved text hashes to 0, and its hash changes
        // once an id is assigned.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Text)) {
            return false;
        }
        Text other = (Text) object;
        // Two distinct texts with no id are never equal.
        if (this.id == null || !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public void accept(ILayoutVisitor visitor) {
        // A text has no nested elements, so both callbacks run back to back for it.
        visitor.preVisit(this);
        visitor.postVisit(this);
    }

    // Matches <hr/> or <hr /> in any case. Tags with attributes do not match this pattern or the
    // line-break pattern, so they never split lines; allTagsPat still strips them when widths are
    // measured.
    private static Pattern hrPat = Pattern.compile("<hr\\s*/>", Pattern.CASE_INSENSITIVE);
    private static Pattern lineBreakPat = Pattern.compile("<(br\\s*/|hr\\s*/|p|/p|ul|ol|li)>", Pattern.CASE_INSENSITIVE);

    private static Pattern allTagsPat = Pattern.compile("<[^>]+>");

    public static double calcStringWidth(String content) {
        return calcStringWidth(content, PIXELS_PER_INCH);
    }

    public static double calcStringWidth(String content, double pixelsPerUnit) {
        String[] lines;
        // A single '<' is enough to treat the content as markup. Each <hr/> becomes its own "---"
        // line, and the text is then split on br, hr, p, /p, ul, ol and li tags; plain text is
        // split on newlines. Content must not be null. String.split drops trailing empty pieces,
        // so trailing breaks add no lines. Example: "Hello<br/>World!" gives the lines "Hello" and
        // "World!".
        if(content.indexOf('<') >= 0) {
            lines = lineBreakPat.split(hrPat.matcher(content).replaceAll("<br />---<br />"));
        } else {
            lines = content.split("\n");
        }
        int maxLength = 0;
        for(String line : lines) {
            // Only the longest line counts, measured after any remaining tags are removed. In the
            // example above the longest line has 6 characters, so the width is 42 divided by
            // pixelsPerUnit.
            line = allTagsPat.matcher(line).replaceAll("");
            if(line.length() > maxLength) {
                maxLength = line.length();
            }
        }
        return maxLength * 7.0 / pixelsPerUnit; // guess at width of one character
    }

    public static double calcStringHeight(String content) {
        return calcStringHeight(content, PIXELS_PER_INCH);
    }

    public static double calcStringHeight(String content, double pixelsPerUnit) {
        String[] lines;
        // Splits exactly as calcStringWidth does, so "a<hr/>b" counts as three lines and "" as one
        // empty line. Content made only of newlines splits to no lines, which gives a height of 0.
        if(content.indexOf('<') >= 0) {
            lines = lineBreakPat.split(hrPat.matcher(content).replaceAll("<br />---<br />"));
        } else {
            lines = content.split("\n");
        }
        if(lines.length >= 1) {
            log.debug("-- calcStringHeight=" + lines.length + " for [" + content + "]");
        }
        return lines.length * 14.0 / pixelsPerUnit; // guess at height of one line
    }


    public Text with(String content, Graphic parent, CloudElement cloudElement, GraphicElement anchor) {
        // Checked before any field is changed, so a rejected call leaves the text untouched.
        if (parent == null) {
            throw new IllegalArgumentException("Texts require a graphic parent.");
        }
        // Only the vertical and horizontal alignments are reset here; horizontalJustification
        // keeps whatever value it already has.
        setVerticalAlignment(VerticalAlignment.ALIGN_MIDDLE);
        setHorizontalAlignment(HorizontalAlignment.ALIGN_CENTER);
        setContent(content);

        setGraphic(parent);
        setCloudElement(cloudElement);
        if (anchor != null) setAnchor(anchor);


        // Registers the text on each related object after its own references are set, so both
        // sides of each relationship agree; cloud element and anchor are skipped when null.
        parent.addToGraphicElements(this);
        if (cloudElement != null) cloudElement.addToGraphicElements(this);
        if (anchor != null) anchor.addToAnchoredElements(this);

        return this;
    }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException {
        // The field order must match readExternal exactly, because the values are read back in
        // sequence.
        super.writeExternal(o);
        ExternalizeHelper.writeString(o, content);
        ExternalizeHelper.writeObject(o, verticalAlignment);
        ExternalizeHelper.writeObject(o, horizontalAlignment);
        ExternalizeHelper.writeObject(o, horizontalJustification);
        ExternalizeHelper.writeLong(o, color);
        ExternalizeHelper.writeDouble(o, scale);
        ExternalizeHelper.writeBoolean(o, bold);
        ExternalizeHelper.writeBoolean(o, italic);
        ExternalizeHelper.writeBoolean(o, underline);
        ExternalizeHelper.writeBoolean(o, strikethrough);
    }

    @Override
    public void readExternal(ObjectInput o) throws IOException {
        super.readExternal(o);
        this.content = ExternalizeHelper.readString(o);
        // If an alignment's class cannot be loaded, that field keeps its current value and reading
        // goes on with the next field.
        try {
            this.verticalAlignment = ExternalizeHelper.readObject(o, VerticalAlignment.class);
        } catch (ClassNotFoundException cce) { /* swallow */ }
        try {
            this.horizontalAlignment = ExternalizeHelper.readObject(o, HorizontalAlignment.class);
        } catch (ClassNotFoundException cce) { /* swallow */ }
        try {
            this.horizontalJustification = ExternalizeHelper.readObject(o, HorizontalJustification.class);
        } catch (ClassNotFoundException cce) { /* swallow */ }
        this.color = ExternalizeHelper.readLong(o);
        this.scale = ExternalizeHelper.readDouble(o);
        this.bold = ExternalizeHelper.readBoolean(o);
        this.italic = ExternalizeHelper.readBoolean(o);
        this.underline = ExternalizeHelper.readBoolean(o);
        this.strikethrough = ExternalizeHelper.readBoolean(o);
    }

   
}
