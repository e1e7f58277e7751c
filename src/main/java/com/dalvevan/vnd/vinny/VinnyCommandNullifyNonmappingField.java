/*
 * Counterpart command that, when executed, defers to the inherited nullifyNonmappingField with the
 * relationship and both entities. Its constructor takes the nonmapping entity first, while execute
 * and toString both put the mapping entity first, as the other nullify command does.
 */
package com.dalvevan.vnd.vinny;

import javax.persistence.EntityManager;

public class VinnyCommandNullifyNonmappingField extends VinnyCommand {
    private final EntityRelationship relationship;
    private final Object nonmappingEntity;
    private final Object mappingEntity;

    /**
     * @param relationship
     * @param nonmappingEntity the entity (or entities) to remove
     * @param mappingEntity  the remaining entity
     */
    public VinnyCommandNullifyNonmappingField(EntityRelationship relationship, Object nonmappingEntity, Object mappingEntity) {
        // Both entity parameters are plain Object, so callers that swap them get no compile error;
        // the fields then label the wrong sides in execute and toString.
        this.relationship = relationship;
        this.nonmappingEntity = nonmappingEntity;
        this.mappingEntity = mappingEntity;
    }

    @Override
    public void execute(EntityManager em) {
        // Arguments go in mapping, nonmapping order here, the reverse of the constructor's order.
        nullifyNonmappingField(relationship, mappingEntity, nonmappingEntity);
    }

    @Override
    public String toString()  {
        String fromStr = String.format("%s (%s.%s%s)",
                mappingEntity, stripPackageName(relationship.getMappingEntity().getName()), relationship.getMappingField().getName(),
                relationship.isMappingFieldIsCollection()?"[]":"");

        String toStr;
        // With no nonmapping field the second line shows only the class name, e.g. "c1
        // (Customer)".
        if (relationship.getNonmappingField() != null) {
            toStr = String.format("%s (%s.%s%s)",
                    nonmappingEntity, stripPackageName(relationship.getNonmappingEntity().getName()), relationship.getNonmappingField().getName(),
                    relationship.isNonmappingFieldIsCollection()?"[]":"");
        } else {
            toStr = String.format("%s (%s)",
                    nonmappingEntity, stripPackageName(relationship.getNonmappingEntity().getName()));
        }

        // The mapping side is always printed first, whatever order the constructor received.
        return String.format("VinnyCommandNullifyNonmappingField:\n\t\t   mapping: %s\n\t\tnonmapping: %s", fromStr, toStr);
    }
}
