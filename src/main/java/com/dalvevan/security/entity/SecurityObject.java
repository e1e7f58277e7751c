/*
 * Defines a security object as a detached security object whose set of classifications can be
 * read, replaced, added to or removed from.
 */
package com.dalvevan.security.entity;

import com.dalvevan.api.security.dto.DetachedSecurityObject;

import java.util.Set;

public interface SecurityObject extends DetachedSecurityObject {

    Set<Classification> getClassifications();

    void setClassifications(Set<Classification> classifications);

    void addToClassifications(Classification element);

    void removeFromClassifications(Classification element);
}
