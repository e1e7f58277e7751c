package com.dalvevan.vnd.vinny;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

public abstract class VinnyCommand {
    private static final Logger log = Logger.getLogger(VinnyCommand.class);

    public abstract void execute(EntityManager em);

    protected void nullifyField(Field field, Method fieldRemover, boolean fieldIsCollection, Object removerObject, Object doomedObject) {

        /*
         * if this relationship is a collection, then the field on the
         * remover object has an annotation @OneToMany, @ManyToMany, etc.
         *
         * On the other hand if this relationship is not a collection,
         * then this is a @ManyToOne and there should be a method on
         * the remover object named (e.g.) setDepartment or something
         * We can't "remove" this department but we can set it null.
         */
        if (null != fieldRemover) {
            try {
                if (fieldIsCollection) {
                    // if the relationship is One to Many
                    // then we expect a method called
                    // removeFromSalesEmployees
                    // or similar with a single argument
                    log.debug(String.format("nullifyField: invoke %s.%s(%s)", fieldRemover.getDeclaringClass().getSimpleName(), fieldRemover.getName(), doomedObject));
                    fieldRemover.invoke(removerObject, doomedObject);
                } else {
                    // if the relationship is many to one
                    // then we expect a setter
                    // (called, e.g., setDepartment)
                    // to which we can pass null
                    log.debug(String.format("nullifyField: invoke %s.%s(%s)", fieldRemover.getDeclaringClass().getSimpleName(), fieldRemover.getName(), "null"));
                    fieldRemover.invoke(removerObject, (Object) null);
                }
            } catch (Exception e) {
               log.warn("nullifyField: got an exception: " + e.getMessage());
            }
        } else {
            log.warn("nullifyField: no remover found for " + toString());
        }
    }

    protected void nullifyMappingField(EntityRelationship relationship, Object mappingObject, Object nonmappingObject) {
        log.debug("nullifyMappingField: ...nullifing " + mappingObject + " ." + relationship.getMappingField().getName());
        nullifyField(relationship.getMappingField(), relationship.getMappingFieldRemover(), relationship.isMappingFieldIsCollection(), mappingObject, nonmappingObject);
    }

    protected void nullifyNonmappingField(EntityRelationship relationship, Object mappingObject, Object nonmappingObject) {
        // no point setting this way unless there IS a field on the nonmapping entity.
        if (relationship.getNonmappingField() != null) {
            log.debug("nullifyNonmappingField: ...nullifing " + nonmappingObject + " ." + relationship.getNonmappingField().getName());
            nullifyField(relationship.getNonmappingField(), relationship.getNonmappingFieldRemover(), relationship.isNonmappingFieldIsCollection(), nonmappingObject, mappingObject);
        }
    }

    protected String stripPackageName( String name ) {
        int p = name.lastIndexOf( "." );
        return name.substring( p + 1 );
    }


}
