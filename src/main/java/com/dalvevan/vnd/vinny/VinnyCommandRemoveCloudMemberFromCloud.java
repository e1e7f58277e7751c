/*
 * Mirror command that, when executed, calls removeFromClouds on the stored CloudMember with the
 * stored Cloud.
 */
package com.dalvevan.vnd.vinny;

import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.cloud.CloudMember;

import javax.persistence.EntityManager;

public class VinnyCommandRemoveCloudMemberFromCloud extends VinnyCommand  {

    private final Cloud cloud;
    private final CloudMember cloudMember;

    /**
     * The member comes first here; a wrong argument type makes the casts throw ClassCastException
     * while the command is being constructed.
     */
    public VinnyCommandRemoveCloudMemberFromCloud(Object cloudMember, Object cloud) {
        this.cloud = (Cloud) cloud;
        this.cloudMember = (CloudMember) cloudMember;
    }

    @Override
    public void execute(EntityManager em) {
        cloudMember.removeFromClouds(cloud);
    }

    @Override
    public String toString() {
        return String.format("VinnyCommandRemoveCloudMemberFromCloud: cloudMember %s, cloud %s", cloudMember, cloud);
    }

}
