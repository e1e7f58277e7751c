/*
 * A command that holds an EntityRelationship and the objects on its two sides, and when executed
 * defers to the inherited nullifyMappingField, passing the mapping entity before the nonmapping
 * one. toString renders both sides on separate labelled lines, so a list of queued commands can be
 * read in logs.
 */
package com.dalvevan.vnd.vinny;

import javax.persistence.EntityManager;

public class VinnyCommandNullifyMappingField extends VinnyCommand {
    private final EntityRelationship relationship;
    private final Object mappingEntity;
    private final Object nonmappingEntity;

    /**
     * @param relationship
     * @param mappingEntity the entity (or entities) to remove
     * @param nonmappingEntity  the remaining entity
     */
    public VinnyCommandNullifyMappingField(EntityRelationship relationship, Object mappingEntity, Object nonmappingEntity) {
        this.relationship = relationship;
        this.mappingEntity = mappingEntity;
        this.nonmappingEntity = nonmappingEntity;
    }

    @Override
    public void execute(EntityManager em) {
        nullifyMappingField(relationship, mappingEntity, nonmappingEntity);
    }

    @Override
    public String toString()  {
        // Each side prints as the entity, then its class name passed through stripPackageName, a
        // dot and the field name; a trailing [] marks a collection field, e.g. "o1
        // (Order.items[])".
        String fromStr = String.format("%s (%s.%s%s)",
                mappingEntity, stripPackageName(relationship.getMappingEntity().getName()), relationship.getMappingField().getName(),
                relationship.isMappingFieldIsCollection()?"[]":"");

        String toStr;
        if (relationship.getNonmappingField() != null) {
            toStr = String.format("%s (%s.%s%s)",
                    nonmappingEntity, stripPackageName(relationship.getNonmappingEntity().getName()), relationship.getNonmappingField().getName(),
                    relationship.isNonmappingFieldIsCollection()?"[]":"");
        } else {
            // When the relationship has no nonmapping field, only the class name is shown, e.g.
            // "c1 (Customer)".
            toStr = String.format("%s (%s)",
                    nonmappingEntity, stripPackageName(relationship.getNonmappingEntity().getName()));
        }

        // The padding before "mapping:" lines its colon up under "nonmapping:" in the output.
        return String.format("VinnyCommandNullifyMappingField:\n\t\t   mapping: %s\n\t\tnonmapping: %s", fromStr, toStr);
    }
}
