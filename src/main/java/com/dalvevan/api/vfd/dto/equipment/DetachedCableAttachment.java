package com.dalvevan.api.vfd.dto.equipment;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * The attachment of a cable end to a piece of equipment, as it travels detached.
 */
public interface DetachedCableAttachment extends DetachedEntity {
}
