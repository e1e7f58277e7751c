package com.dalvevan.api.vnd.dto.routingconfiguration;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A routing configuration entry as it travels detached.
 */
public interface DetachedRoutingConfiguration extends DetachedEntity {

	Long getAdminDistance();
}
