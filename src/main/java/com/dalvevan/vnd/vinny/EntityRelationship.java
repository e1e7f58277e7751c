package com.dalvevan.vnd.vinny;

import com.dalvevan.api.vnd.CascadeBehaviorEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 *
 * EntityRelationship provides information about a relationship of two
 * entities.  For example, given entity Employee which has a field
 * "Department department" and given entity Department which has a
 * collection "List<Employee> employees", then we might have an
 * EntityRelationship whose mappingField is Employee.getDepartment() and
 * whose nonmappingField is Department.getEmployees().
 *
 * Generally speaking, a mappingField is cheap in database and has the
 * simpler and more-straight-forward relationship to the other entity
 * or entities.
 *
 */
public class EntityRelationship {

    private static final Logger log = Logger.getLogger(EntityRelationship.class);

    // the entity with the "mapping field"
    private final Class mappingEntity;
    // the "mapping field" (cheap in database; simpler and more-straigh-forward
    // relationship between entities)
    private final Field mappingField;
    private final boolean mappingFieldIsCollection;
    // the "other" entity of the relationship -- the non-mapping entity
    private final Class nonmappingEntity;
    // the "other" field of the relationship (expensive in database; might
    // be part of complex linked list)
    private Field nonmappingField;
    private boolean nonmappingFieldIsCollection;

    private final boolean cascadeDelete;

    private final String cascadeDeleteMethod;

    // behavior if the mappingField says it is cascade-delete
    private final CascadeBehaviorEnum cascadeBehavior;

    private final boolean reverseCascadeDelete;

    private final String reverseCascadeDeleteMethod;

    // behavior if the nonmappingField says it is cascade-delete
    private final CascadeBehaviorEnum reverseCascadeBehavior;

    // mappingEntity can set null or remove the nonmappingEntity by
    // calling mappingFieldRemover
    private Method mappingFieldRemover;

    // the nonmappingEntity can set null or remove the mappingEntity by
    // calling nonmappingFieldRemover
    private Method nonmappingFieldRemover;

    // getter for the mappingField; i.e. the method for getting value(s)
    // from the mappingEntity.
    private Method mappingFieldGetter;

    // getter for the nonmappingField; i.e. the method for getting value(s)
    // from the nonmappingEntity.
    private Method nonmappingFieldGetter;

    private String upperCaseFirst(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    private String removerNameFor(Field f) {
        return "removeFrom" + upperCaseFirst(f.getName());
    }

    private String setterNameFor(Field f) {
        return "set" + upperCaseFirst(f.getName());
    }

    private String getterNameFor(Field f) {
        return "get" + upperCaseFirst(f.getName());
    }

    /**
     * constructor
     * @param mappingField
     * @param mappingEntity
     * @param mappingFieldIsCollection -- is the type of mappingField a Collection?
     * @param nonmappingEntity
     */
    public EntityRelationship(Field mappingField, Class mappingEntity,
            boolean mappingFieldIsCollection, Class nonmappingEntity,
            boolean reverseCascadeDelete, String reverseCascadeDeleteMethod,
            CascadeBehaviorEnum reverseCascadeBehavior,
            boolean cascadeDelete, String cascadeDeleteMethod,
            CascadeBehaviorEnum cascadeBehavior) {
        this.mappingEntity = mappingEntity;
        this.mappingField = mappingField;
        this.mappingFieldIsCollection = mappingFieldIsCollection;
        this.nonmappingEntity = nonmappingEntity;
        this.nonmappingField = null;
        this.nonmappingFieldIsCollection = false;

        this.reverseCascadeDelete = reverseCascadeDelete;
        this.reverseCascadeDeleteMethod = reverseCascadeDeleteMethod;
        this.reverseCascadeBehavior = reverseCascadeBehavior;

        this.cascadeDelete = cascadeDelete;
        this.cascadeDeleteMethod = cascadeDeleteMethod;
        this.cascadeBehavior = cascadeBehavior;

        // the name of the method (on mapping entity)
        // that we'll do reflection to
        String removerName;
        if (mappingFieldIsCollection) {
            // if this of mappingField is collection,
            // then we're looking for a Java-Bean-ish remover
            // (syntactically, e.g "removeFromEmployees)
            // that takes an entity as an argument
            removerName = removerNameFor(mappingField);
        } else {
            // otherwise we're looking for a Java-Bean-ish setter
            // (that nullifies the field)
            removerName = setterNameFor(mappingField);
        }
        try {
            mappingFieldRemover = mappingField.getDeclaringClass().getDeclaredMethod(removerName, nonmappingEntity);
        } catch (Exception e) {
            mappingFieldRemover = null;
        }
        if (mappingFieldRemover == null) {
            log.fatal(String.format("EntityRelationship could not find %s.%s(%s x)", mappingField.getDeclaringClass().getSimpleName(), removerName, nonmappingEntity.getSimpleName()) );
        } else {
            log.debug(String.format("EntityRelationship found %s.%s(%s x)", mappingField.getDeclaringClass().getSimpleName(), mappingFieldRemover.getName(), nonmappingEntity.getSimpleName()) );
        }

        String getterName = getterNameFor(mappingField);
        try {
            mappingFieldGetter = mappingField.getDeclaringClass().getDeclaredMethod(getterName);
        } catch (Exception e) {
            mappingFieldGetter = null;
        }

        if (mappingFieldGetter == null) {
            log.fatal(String.format("EntityRelationship could not find %s.%s()", mappingField.getDeclaringClass().getSimpleName(), getterName) );
        } else {
            log.debug(String.format("EntityRelationship found %s.%s()", mappingField.getDeclaringClass().getSimpleName(), mappingFieldGetter.getName()) );
        }

        nonmappingFieldRemover = null;
        nonmappingFieldGetter = null;
    }

    /**
     * @return the nonmappingField
     */
    public Field getNonmappingField() {
        return nonmappingField;
    }

    /**
     * Sets the field on the other side of this relationship and looks up
     * its remover and getter.
     * @param nonmappingField the nonmappingField to set
     */
    public void setNonmappingField(Field nonmappingField, boolean nonmappingFieldIsCollection) {
        this.nonmappingField = nonmappingField;
        this.nonmappingFieldIsCollection = nonmappingFieldIsCollection;

        String removerName;
        if (nonmappingFieldIsCollection) {
            removerName = removerNameFor(nonmappingField);
        } else {
            removerName = setterNameFor(nonmappingField);
        }
        try {
            nonmappingFieldRemover = nonmappingField.getDeclaringClass().getDeclaredMethod(removerName, mappingEntity);
        } catch (Exception e) {
            nonmappingFieldRemover = null;
        }
        if (nonmappingFieldRemover == null) {
            log.fatal(String.format("EntityRelationship: setNonmappingField could not find %s.%s(%s x)",nonmappingField.getDeclaringClass().getSimpleName(), removerName, mappingEntity.getSimpleName()) );
        } else {
            log.debug(String.format("EntityRelationship: setNonmappingField found %s.%s(%s x)",nonmappingField.getDeclaringClass().getSimpleName(), nonmappingFieldRemover.getName(), mappingEntity.getSimpleName()) );
        }

        String getterName = getterNameFor(nonmappingField);
        try {
            nonmappingFieldGetter = nonmappingField.getDeclaringClass().getDeclaredMethod(getterName);
        } catch (Exception e) {
            nonmappingFieldGetter = null;
        }
        if (nonmappingFieldGetter == null) {
            log.fatal(String.format("EntityRelationship: setNonmappingField could not find %s.%s()", nonmappingField.getDeclaringClass().getSimpleName(), getterName) );
        } else {
            log.debug(String.format("EntityRelationship: setNonmappingField found %s.%s()", nonmappingField.getDeclaringClass().getSimpleName(), nonmappingFieldGetter.getName()) );
        }
    }

    /**
     * @return the cascadeDeleteMethod
     */
    public String getCascadeDeleteMethod() {
        return cascadeDeleteMethod;
    }

    /**
     * @return the cascadeBehavior
     */
    public CascadeBehaviorEnum getCascadeBehavior() {
        return cascadeBehavior;
    }

    /**
     * @return the reverseCascadeDeleteMethod
     */
    public String getReverseCascadeDeleteMethod() {
        return reverseCascadeDeleteMethod;
    }

    /**
     * @return the reverseCascadeBehavior
     */
    public CascadeBehaviorEnum getReverseCascadeBehavior() {
        return reverseCascadeBehavior;
    }

    /**
     * @return the mappingEntity
     */
    public Class getMappingEntity() {
        return mappingEntity;
    }

    /**
     * @return the mappingField
     */
    public Field getMappingField() {
        return mappingField;
    }

    /**
     * @return the mappingFieldIsCollection
     */
    public boolean isMappingFieldIsCollection() {
        return mappingFieldIsCollection;
    }

    /**
     * @return the log
     */
    public static Logger getLog() {
        return log;
    }

    /**
     * @return the mappingFieldGetter
     */
    public Method getMappingFieldGetter() {
        return mappingFieldGetter;
    }

    /**
     * @return the nonmappingFieldGetter
     */
    public Method getNonmappingFieldGetter() {
        return nonmappingFieldGetter;
    }

    /**
     * @return the mappingFieldRemover
     */
    public Method getMappingFieldRemover() {
        return mappingFieldRemover;
    }

    /**
     * @return the nonmappingEntity
     */
    public Class getNonmappingEntity() {
        return nonmappingEntity;
    }

    /**
     * @return the nonmappingFieldRemover
     */
    public Method getNonmappingFieldRemover() {
        return nonmappingFieldRemover;
    }

    /**
     * @return the nonmappingFieldIsCollection
     */
    public boolean isNonmappingFieldIsCollection() {
        return nonmappingFieldIsCollection;
    }

    public boolean isReverseCascadeDelete() {
        return reverseCascadeDelete;
    }

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        final EntityRelationship other = (EntityRelationship) obj;
        if (this.mappingField != other.mappingField && (this.mappingField == null || !this.mappingField.equals(other.mappingField))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + (this.mappingField != null ? this.mappingField.hashCode() : 0);
        return hash;
    }

    private String stripPackageName( String name ) {
        int p = name.lastIndexOf( "." );
        return name.substring( p + 1 );
    }

    @Override
    public String toString() {
        if (nonmappingField==null)
            return String.format(
                    "Relationship from %s.%s%s to %s",
                    stripPackageName(mappingEntity.getName()), mappingField.getName(), mappingFieldIsCollection?"[]":"",
                    stripPackageName(nonmappingEntity.getName())
                    );
        else
            return String.format(
                    "Relationship from %s.%s%s to %s.%s%s",
                    stripPackageName(mappingEntity.getName()), mappingField.getName(), mappingFieldIsCollection?"[]":"",
                    stripPackageName(nonmappingEntity.getName()), nonmappingField.getName(), nonmappingFieldIsCollection?"[]":""
                    );
    }
}
