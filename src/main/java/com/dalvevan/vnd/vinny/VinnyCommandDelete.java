/*
 * A command that holds one entity from construction and, when executed, hands it to
 * EntityManager.remove.
 */
package com.dalvevan.vnd.vinny;

import javax.persistence.EntityManager;

// delete some entity
public class VinnyCommandDelete extends VinnyCommand {

    private final Object entity;

    public VinnyCommandDelete(Object entity) {
        this.entity = entity;
    }

    public Object getEntity(){
        return entity;
    }

    @Override
    public void execute(EntityManager em) {
        // JPA requires the entity to be managed by this entity manager; a detached instance makes
        // remove throw IllegalArgumentException.
        em.remove(entity);
    }

    @Override
    public String toString() {
        return String.format("VinnyCommandDelete: %s", entity);
    }

}
