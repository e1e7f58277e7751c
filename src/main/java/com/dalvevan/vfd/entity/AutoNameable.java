/*
 * Declares the setters through which automatic naming assigns a display name, a partial name, and
 * the name sequence and sequence value used.
 */
package com.dalvevan.vfd.entity;

import com.dalvevan.vfd.entity.facility.NameSequence;

public interface AutoNameable {

    public void setAutoDisplayName(String name);

    public void setAutoPartialName(String name);

    public void setNamedWithSequence(NameSequence nameSequence);

    public void setNamedWithSequenceValue(String nameSequenceValue);

}
