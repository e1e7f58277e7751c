package com.dalvevan.vnd.vinny;

import javax.persistence.EntityManager;

/**
 * Remove some reference to FilestoreRef.  This VinnyCommand
 * carries the id of a FilestoreRef entity; its execute does nothing.
 */
public class VinnyCommandRemoveFilestoreRef extends VinnyCommand {

    private final Long filestoreRefId;

    public VinnyCommandRemoveFilestoreRef(Object filestoreRefId){
        this.filestoreRefId = (Long) filestoreRefId;
    }

    public Long getFilestoreRefId(){
        return filestoreRefId;
    }

    @Override
    public void execute(EntityManager em) {
    }

    @Override
    public String toString() {
        return String.format("VinnyCommandRemoveFilestoreRef: %s", filestoreRefId);
    }

}
