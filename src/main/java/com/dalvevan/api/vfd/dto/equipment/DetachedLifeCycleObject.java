package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vnd.Named;

/**
 * Something that has a life cycle state (equipment, ports, network objects), as it travels detached.
 */
public interface DetachedLifeCycleObject extends DetachedEntity, Named {
}
