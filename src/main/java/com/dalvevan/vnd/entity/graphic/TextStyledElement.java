/*
 * Contract for elements whose text styling is read and written through paired accessors: four
 * boolean font flags and a horizontal justification.
 */
package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.api.vnd.reference.text.HorizontalJustification;

public interface TextStyledElement {

    public boolean isBold();

    public void setBold(boolean bold);

    public boolean isItalic();

    public void setItalic(boolean italic);

    public boolean isStrikethrough();

    public void setStrikethrough(boolean strikethrough);

    public boolean isUnderline();

    public void setUnderline(boolean underline);

    /**
     * Justification uses the type from the API reference text package, not a type from this entity
     * package.
     */
    public HorizontalJustification getHorizontalJustification();

    public void setHorizontalJustification(HorizontalJustification horizontalJustification);
    
}
