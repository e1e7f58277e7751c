/*
 * Detaches a Mating from the Equipment at each of its ends: on execute, each non-null A or Z
 * equipment drops the mating from its matching collection, and then the mating's own two
 * references are cleared.
 */
package com.dalvevan.vnd.vinny;

import com.dalvevan.vfd.entity.equipment.Equipment;
import com.dalvevan.vfd.entity.equipment.Mating;

import javax.persistence.EntityManager;

public class VinnyCommandNullifyReferencesToMating extends VinnyCommand {

    private final Mating mating;

    public VinnyCommandNullifyReferencesToMating(Mating mating) {
        this.mating = mating;
    }

    @Override
    public void execute(EntityManager em) {
        Equipment equipment;

        equipment = mating.getAEquipment();
        if (equipment!=null){
            equipment.removeFromAMatings(mating);
        }

        equipment = mating.getZEquipment();
        if (equipment!=null){
            equipment.removeFromZMatings(mating);
        }

        // Cleared only after both getters ran above; clearing first would make them return null
        // and skip the collection removals.
        mating.setAEquipment(null);
        mating.setZEquipment(null);
    }

    @Override
    public String toString() {
        return String.format("VinnyCommandNullifyReferencesToMating: %s", mating);
    }
}
