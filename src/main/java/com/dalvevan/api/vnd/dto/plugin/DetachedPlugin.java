package com.dalvevan.api.vnd.dto.plugin;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A plugin as it travels detached.
 */
public interface DetachedPlugin extends DetachedEntity {
}
