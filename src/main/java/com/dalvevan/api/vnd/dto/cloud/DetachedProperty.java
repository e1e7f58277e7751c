package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A property of a cloud as it travels detached.
 */
public interface DetachedProperty extends DetachedEntity {
}
