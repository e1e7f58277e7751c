package com.dalvevan.api.vnd.dto.cloud;

/**
 * A cloud element that can be a member of clouds (a site, a node, a cloud), as it travels detached.
 */
public interface DetachedCloudMember extends DetachedCloudElement {
}
