package com.dalvevan.api.vnd.dto.plugin;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * A plugin's place in a layout's list of preferred plugins, as it travels detached.
 */
public interface DetachedPluginPreference extends DetachedEntity {
}
