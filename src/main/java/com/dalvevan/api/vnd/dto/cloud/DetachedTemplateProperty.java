package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A property of a cloud template as it travels detached.
 */
public interface DetachedTemplateProperty extends DetachedEntity {
}
