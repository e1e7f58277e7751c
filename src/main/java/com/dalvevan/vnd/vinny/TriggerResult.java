package com.dalvevan.vnd.vinny;

import java.util.ArrayList;
import java.util.List;

public class TriggerResult {
    private boolean deleteIndicated;
    private final Object entity;

    // hold additional commands to be executed while deleting
    private final List<VinnyCommand> sideEffects;


    public TriggerResult(Object entity){
        this.deleteIndicated = false;
        this.entity = entity;
        this.sideEffects = new ArrayList<VinnyCommand>();
    }

    /**
     * @return the deleteIndicated
     */
    public boolean isDeleteIndicated() {
        return deleteIndicated;
    }

    /**
     * @return the entity
     */
    public Object getEntity() {
        return entity;
    }

    /**
     * these commands should be executed "immediately" AFTER
     * the entity has been `deleted` normally
     * @return the sideEffects
     */
    public List<VinnyCommand> getSideEffects() {
        return sideEffects;
    }

    /**
     * @param deleteIndicated the deleteIndicated to set
     */
    public void setDeleteIndicated(boolean deleteIndicated) {
        this.deleteIndicated = deleteIndicated;
    }

    public void addCommand(VinnyCommand command) {
        this.sideEffects.add(command);
    }
}
