package com.dalvevan.vnd.vinny;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * DeletionPlanContext holds information that's useful while planning
 * a Vinny operation, e.g. to hold list of objects that have already
 * been marked for deletion within this plan.
 *
 */
public class DeletionPlanContext {

    private final Set<Object> deleted;
    private final List<Object> deleteList;

    public DeletionPlanContext() {
        this.deleted = new HashSet<Object>();
        this.deleteList = new ArrayList<Object>();
    }

    public boolean isDeleted(Object entity) {
        return this.deleted.contains(entity);
    }

    public void markAsDeleted(Object entity){
        deleted.add(entity);
        deleteList.add(entity);
    }

    public Set<Object> deletedSet(){
        return this.deleted;
    }

    public List<VinnyCommand> getDeleteCommands() {
        List<Object> copy = new ArrayList<Object>(deleteList);
        Collections.reverse(copy);
        List<VinnyCommand> commands = new ArrayList<VinnyCommand>(copy.size());
        for (Object entity : copy){
            commands.add(new VinnyCommandDelete(entity));
        }
        return commands;
    }
}
