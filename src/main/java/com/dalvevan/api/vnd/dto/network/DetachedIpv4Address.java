package com.dalvevan.api.vnd.dto.network;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * An IPv4 address, as it travels detached.
 */
public interface DetachedIpv4Address extends DetachedEntity {
}
