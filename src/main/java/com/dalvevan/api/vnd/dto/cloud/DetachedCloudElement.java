package com.dalvevan.api.vnd.dto.cloud;

import com.dalvevan.api.dto.DetachedEntity;
import com.dalvevan.api.vnd.Named;

/**
 * A cloud element (a link, an interface, a cloud member) as it travels detached; known by its name.
 */
public interface DetachedCloudElement extends DetachedEntity, Named {
}
