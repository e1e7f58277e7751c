/*
 * Command that, when executed, calls removeFromCloudMembers on the stored Cloud with the stored
 * CloudMember.
 */
package com.dalvevan.vnd.vinny;

import com.dalvevan.vnd.entity.cloud.Cloud;
import com.dalvevan.vnd.entity.cloud.CloudMember;

import javax.persistence.EntityManager;

public class VinnyCommandRemoveCloudFromCloudMember extends VinnyCommand  {

    private final Cloud cloud;
    private final CloudMember cloudMember;

    /**
     * The cloud comes first here, the reverse of VinnyCommandRemoveCloudMemberFromCloud; a wrong
     * type makes the casts throw ClassCastException during construction.
     */
    public VinnyCommandRemoveCloudFromCloudMember(Object cloud, Object cloudMember) {
        this.cloud = (Cloud) cloud;
        this.cloudMember = (CloudMember) cloudMember;
    }

    @Override
    public void execute(EntityManager em) {
        cloud.removeFromCloudMembers(cloudMember);
    }

    @Override
    public String toString() {
        return String.format("VinnyCommandRemoveCloudFromCloudMember: cloudMember %s, cloud %s", cloudMember, cloud);
    }

}
