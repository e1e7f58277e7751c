package com.dalvevan.api.vnd.dto.mirror;

import com.dalvevan.api.dto.DetachedEntity;

/**
 * An NCM device queued for mirroring, as it travels detached.
 */
public interface DetachedQueuedMirrorDevice extends DetachedEntity {
}
